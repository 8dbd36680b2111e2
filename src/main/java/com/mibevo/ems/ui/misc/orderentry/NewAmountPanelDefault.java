package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;
import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderSubType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;

import javax.swing.JFrame;

/**
 * Amount of an order on a yours/mine quote: the total and the amount shown; on the matching venue also More Qty.
 */
public class NewAmountPanelDefault extends NewAmountPanel {

	private static final long serialVersionUID = 1L;

	public NewAmountPanelDefault(PlaceOrderPanel placeOrderPanel, CurrencyPairFrameInterface proxy, JFrame frame,
			OrderType orderType, OrderSubType orderSubType, String amount, GuiReferenceDataItem guiReferenceDataItem) {
		super(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, guiReferenceDataItem);
	}

	@Override
	protected void layoutComponents() {
		AmountLayout.rows(this, totalLabel, totalAmount, shownLabel, shownAmount, null, moreQty);
	}

	@Override
	protected void setComponentsStatus() {
		moreQty.setVisible(false);
	}

	/** Shows More Qty, which the matching venue takes. */
	public void setUpUI() {
		moreQty.setVisible(true);
		moreQty.setEnabled(true);
	}
}
