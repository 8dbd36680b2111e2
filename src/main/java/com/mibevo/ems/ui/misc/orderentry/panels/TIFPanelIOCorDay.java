package com.mibevo.ems.ui.misc.orderentry.panels;

import com.mibevo.ems.ui.misc.orderentry.TIFPanel;

/**
 * IOC or DAY, DAY first unless told otherwise.
 */
public class TIFPanelIOCorDay extends TIFPanel {

	private static final long serialVersionUID = 1L;

	public TIFPanelIOCorDay() {
		this(false);
	}

	public TIFPanelIOCorDay(boolean iocDefault) {
		super(true, true, iocDefault);
	}
}
