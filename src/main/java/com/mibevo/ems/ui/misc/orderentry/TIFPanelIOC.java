/*
 * A time in force row that offers only IOC, selected from the start, so getTif gives IOC.
 */
package com.mibevo.ems.ui.misc.orderentry;

/**
 * IOC only.
 */
public class TIFPanelIOC extends TIFPanel {

	private static final long serialVersionUID = 1L;

	public TIFPanelIOC() {
		super(false, true, true);
	}
}
