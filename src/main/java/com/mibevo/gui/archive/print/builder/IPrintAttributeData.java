package com.mibevo.gui.archive.print.builder;

/**
 * The data of a print attribute: the name it is printed under, which the print builder matches
 * against the IPrintAttribute keys, and its text.
 */
public interface IPrintAttributeData {
	public String getName();

	public String getValue();
}
