/*
 * A price panel whose discretion setting is left as the superclass sets it: every argument goes
 * straight to PricePanelWithWidget, and no later call turns discretion off.
 */
package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;

import javax.swing.JFrame;

/**
 * The price part of the ticket. With a discretion spinner the user may set.
 */
public class PricePanelWithWidgetDiscretionEnabled extends PricePanelWithWidget {

	private static final long serialVersionUID = 1L;

	public PricePanelWithWidgetDiscretionEnabled(PlaceOrderPanel placeOrderPanel, GuiReferenceDataItem referenceItem,
			JFrame frame, MatchingGridQuote quote, String side, OrderType orderType, NewAmountPanel amountPanel,
			MatchingGridPanel.QuoteSelectionEvent.HitType hitType, String venue) {
		// The trailing true matches the DiscretionDisabled variant's, so the two differ only in
		// its setDiscretionEnabled(false) call.
		super(placeOrderPanel, referenceItem, frame, quote, side, orderType, amountPanel, hitType, venue, true);
	}
}
