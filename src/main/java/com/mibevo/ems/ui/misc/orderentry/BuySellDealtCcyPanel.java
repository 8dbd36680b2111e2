/*
 * Shows the ticket's side and dealt currency in a bold coloured label over a plain label with the
 * pair, read once from the model when built.
 */
package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The side, dealt currency and pair of the ticket's order, e.g. "BUY EUR" over "EUR/USD".
 */
public class BuySellDealtCcyPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public BuySellDealtCcyPanel(JFrame frame, IOrderEntryTicketModel ticketModel, OrderType orderType) {
		super(new GridLayout(2, 1));
		setOpaque(false);
		// Any case of "Sell" picks red; every other side picks blue.
		boolean sell = "Sell".equalsIgnoreCase(ticketModel.getBuySell());
		// E.g. "Sell" and "EUR" give "SELL EUR"; the side must not be null here.
		JLabel side = new JLabel(ticketModel.getBuySell().toUpperCase() + " " + ticketModel.getDealtCcy());
		side.setName("OrderEntry_BuySell");
		side.setFont(side.getFont().deriveFont(Font.BOLD, 14f));
		side.setForeground(sell ? new Color(204, 0, 0) : new Color(0, 102, 204));
		add(side);
		add(new JLabel(ticketModel.getCcyPair()));
	}
}
