/*
 * Lays out the amount panel of an AVPX order as a two-by-two grid, the total label and amount
 * above the minimum fill label and spinner. The superclass's other amount controls are left out of
 * the grid and set invisible, so the ticket shows only these four.
 */
package com.mibevo.ems.ui.misc.orderentry.panels;

import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;
import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.ui.misc.orderentry.NewAmountPanel;
import com.mibevo.ems.ui.misc.orderentry.PlaceOrderPanel;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderSubType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Amount of an average price (AVPX) order: the total and the part that must fill.
 */
public class NewAmountPanelAVPX extends NewAmountPanel {

	private static final long serialVersionUID = 1L;

	public NewAmountPanelAVPX(PlaceOrderPanel placeOrderPanel, CurrencyPairFrameInterface proxy, JFrame frame,
			OrderType orderType, OrderSubType orderSubType, String amount, GuiReferenceDataItem guiReferenceDataItem) {
		super(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, guiReferenceDataItem);
	}

	@Override
	protected void layoutComponents() {
		setLayout(new GridLayout(2, 2, 2, 1));
		add(totalLabel);
		add(totalAmount);
		add(minFillLbl);
		add(minFillSpinner);
		// None of these six is added to this grid; setting them invisible keeps them hidden too.
		for (JComponent hidden : new JComponent[] {shownAmount, streamSizeSpinner, balanceBox, moreQty,
				roundLotsOnlyChkBox, hiddenCheckBox}) {
			hidden.setVisible(false);
		}
	}
}
