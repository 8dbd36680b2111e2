/*
 * A DAY or IOC row for NDF tickets that starts on IOC only when the quick entry TIF preference is
 * exactly "IOC", followed by the quote's tenor.
 */
package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;
import com.mibevo.ems.ui.misc.functional.RefPrefDataUtils;

import javax.swing.JLabel;

/**
 * DAY or IOC for an NDF, with its tenor.
 */
public class TIFPanelNDF extends TIFPanel {

	private static final long serialVersionUID = 1L;

	public TIFPanelNDF(CurrencyPairFrameInterface proxy) {
		super(true, true, "IOC".equals(RefPrefDataUtils.getQuickEntryTIF()));
		add(new JLabel("Tenor: " + proxy.getTenor()));
	}
}
