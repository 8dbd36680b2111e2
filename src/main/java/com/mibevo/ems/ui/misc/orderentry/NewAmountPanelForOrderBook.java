/*
 * Lays out an order book amount panel in three rows, total, amount shown and a Hidden check box,
 * and lets the ticket hide the box or disable the shown amount.
 */
package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;
import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderSubType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;

import javax.swing.JFrame;

/**
 * Amount of an order book order: the total, the amount shown, and Hidden.
 */
public class NewAmountPanelForOrderBook extends NewAmountPanel {

	private static final long serialVersionUID = 1L;

	public NewAmountPanelForOrderBook(PlaceOrderPanel placeOrderPanel, CurrencyPairFrameInterface proxy, JFrame frame,
			OrderType orderType, OrderSubType orderSubType, String amount, GuiReferenceDataItem guiReferenceDataItem) {
		super(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, guiReferenceDataItem);
	}

	@Override
	protected void layoutComponents() {
		// The null label lets the Hidden box span both columns of its row.
		AmountLayout.rows(this, totalLabel, totalAmount, shownLabel, shownAmount, null, hiddenCheckBox);
	}

	@Override
	protected void setComponentsStatus() {
		hiddenCheckBox.setSelected(false);
		hiddenCheckBox.setEnabled(true);
	}

	public void doNotShowHiddenChkBox() {
		// Unchecked before it is hidden, so no Hidden choice stays set while the box is out of
		// sight; the shown amount is re-enabled in case disableShowField turned it off.
		hiddenCheckBox.setSelected(false);
		hiddenCheckBox.setVisible(false);
		shownAmount.setEnabled(true);
		shownLabel.setEnabled(true);
	}

	public void showHiddenChkBox() {
		hiddenCheckBox.setVisible(true);
		hiddenCheckBox.setEnabled(true);
	}

	/** A market order shows its whole amount. */
	public void disableShowField() {
		shownAmount.setEnabled(false);
		shownLabel.setEnabled(false);
	}
}
