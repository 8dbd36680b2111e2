/*
 * A time in force row that offers only DAY, selected from the start.
 */
package com.mibevo.ems.ui.misc.orderentry;

/**
 * DAY only.
 */
public class TIFPanelDAY extends TIFPanel {

	private static final long serialVersionUID = 1L;

	public TIFPanelDAY() {
		super(true, false, false);
	}
}
