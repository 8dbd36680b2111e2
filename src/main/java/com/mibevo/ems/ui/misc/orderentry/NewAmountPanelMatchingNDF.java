/*
 * Lays out the amount part of a matching NDF order ticket with the total and the amount shown. It
 * leaves out the Work Balance and More Qty controls that the matching spot panel adds.
 */
package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;
import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderSubType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;

import javax.swing.JFrame;

/**
 * Amount of a matching NDF order: the total and the amount shown.
 */
public class NewAmountPanelMatchingNDF extends NewAmountPanel {

	private static final long serialVersionUID = 1L;

	public NewAmountPanelMatchingNDF(PlaceOrderPanel placeOrderPanel, CurrencyPairFrameInterface proxy, JFrame frame,
			OrderType orderType, OrderSubType orderSubType, String amount, GuiReferenceDataItem guiReferenceDataItem) {
		super(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, guiReferenceDataItem);
	}

	@Override
	protected void layoutComponents() {
		// The total pair comes before the shown pair. Status, special requirements and scraping
		// are not overridden, so they are inherited unchanged.
		AmountLayout.rows(this, totalLabel, totalAmount, shownLabel, shownAmount);
	}
}
