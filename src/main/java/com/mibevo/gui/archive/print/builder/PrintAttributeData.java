/*
 * A fixed name and text that the print builder reads as an attribute's data, with the name
 * deciding how it is laid out.
 */
package com.mibevo.gui.archive.print.builder;

/**
 * A name and its text, to print.
 */
public class PrintAttributeData implements IPrintAttributeData {
	private final String name;
	private final String value;

	public PrintAttributeData(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
