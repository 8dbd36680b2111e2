package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.misc.functional.RefPrefDataUtils;

import javax.swing.JRadioButton;

/**
 * DAY or IOC, IOC first when the quick entry preference says so.
 */
public class GenericTIFPanel extends TIFPanel {

	private static final long serialVersionUID = 1L;

	public GenericTIFPanel() {
		super(true, true, "IOC".equals(RefPrefDataUtils.getQuickEntryTIF()));
	}

	public JRadioButton getDayRadioButton() {
		return dayRadioButton;
	}
}
