/*
 * Builds an average price ticket's price part: the discretion-enabled price panel with its order
 * type fixed to AVPX and slippage turned on.
 */
package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;

import javax.swing.JFrame;

/**
 * The price part of an average price (AVPX) ticket, with its slippage tolerance.
 */
public class AVPXPricePanel extends PricePanelWithWidgetDiscretionEnabled {

	private static final long serialVersionUID = 1L;

	public AVPXPricePanel(PlaceOrderPanel placeOrderPanel, GuiReferenceDataItem referenceItem, JFrame frame,
			MatchingGridQuote quote, String side, NewAmountPanel amountPanel,
			MatchingGridPanel.QuoteSelectionEvent.HitType hitType, String venue) {
		// Every caller gets AVPX as the order type; it is not a parameter.
		super(placeOrderPanel, referenceItem, frame, quote, side, OrderType.AVPX, amountPanel, hitType, venue);
		// Runs after the superclass constructor has finished, so slippage ends up enabled.
		setSlippageEnabled(true);
	}
}
