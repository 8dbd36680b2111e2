package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;

import javax.swing.JPanel;

/**
 * A ticket panel that places its model's order itself, rather than scraping sub-panels.
 */
public abstract class AbstractOrderEntryTicketPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	IOrderEntryTicketModel ticketModel;
	private final CurrencyPairFrameInterface proxy;

	protected AbstractOrderEntryTicketPanel(CurrencyPairFrameInterface proxy, IOrderEntryTicketModel ticketModel) {
		this.proxy = proxy;
		this.ticketModel = ticketModel;
	}

	public CurrencyPairFrameInterface getProxy() {
		return proxy;
	}
}
