package com.mibevo.ems.ui.misc.orderentry;

/**
 * The matching venue's DAY or IOC; IOC first for a ticket of a yours/mine quote.
 */
public class TIFPanelMatching extends TIFPanel {

	private static final long serialVersionUID = 1L;

	public TIFPanelMatching(AbstractOrderEntryPanel orderEntryPanel) {
		super(true, true, orderEntryPanel.getTicketModel().getExpiryTime() == com.mibevo.ems.ui.misc.orderentry.builder.ExpiryTime.IOC);
	}
}
