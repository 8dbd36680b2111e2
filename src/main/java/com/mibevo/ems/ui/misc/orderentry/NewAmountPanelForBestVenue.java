package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;
import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderSubType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;

import javax.swing.JFrame;

/**
 * Amount of a watch and post order on the best venue: the total, the amount shown, the size streamed and the part that must fill.
 */
public class NewAmountPanelForBestVenue extends NewAmountPanel {

	private static final long serialVersionUID = 1L;

	public NewAmountPanelForBestVenue(PlaceOrderPanel placeOrderPanel, CurrencyPairFrameInterface proxy, JFrame frame,
			OrderType orderType, OrderSubType orderSubType, String amount, GuiReferenceDataItem guiReferenceDataItem) {
		super(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, guiReferenceDataItem);
	}

	@Override
	protected void layoutComponents() {
		AmountLayout.rows(this, totalLabel, totalAmount, shownLabel, shownAmount, streamSizeLbl, streamSizeSpinner, minFillLbl, minFillSpinner);
	}

	/** Round Lots Only is not shown here, so it holds no stream size back. */
	@Override
	protected void setComponentsStatus() {
		roundLotsOnlyChkBox.setSelected(false);
	}
}
