package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;
import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderSubType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;
import com.mibevo.ems.infra.DataRecord;

import javax.swing.JFrame;

/**
 * Amount of a matching order: the total, the tip shown, Work Balance or More Qty for the rest, and for an iceberg its tip type.
 */
public class NewAmountPanelMatching extends NewAmountPanel {

	private static final long serialVersionUID = 1L;

	public NewAmountPanelMatching(PlaceOrderPanel placeOrderPanel, CurrencyPairFrameInterface proxy, JFrame frame,
			OrderType orderType, OrderSubType orderSubType, String amount, GuiReferenceDataItem guiReferenceDataItem) {
		super(placeOrderPanel, proxy, frame, orderType, orderSubType, amount, guiReferenceDataItem);
	}

	@Override
	protected void layoutComponents() {
		AmountLayout.rows(this, totalLabel, totalAmount, shownLabel, shownAmount, null, balanceBox, null, moreQty);
	}

	@Override
	protected void setComponentsStatus() {
		balanceBox.setSelected(true);
		moreQty.setEnabled(true);
	}

	/** Work Balance applies while the amount shown is less than the total. */
	@Override
	protected void implementSpecialRequirements() {
		shownAmount.addChangeListener(e -> balanceBox.setEnabled(
				((Number) shownAmount.getValue()).doubleValue() < ((Number) totalAmount.getValue()).doubleValue()));
	}

	/** Working the balance and showing more quantity exclude each other. */
	@Override
	protected void handleBalanceBox() {
		moreQty.setSelected(!balanceBox.isSelected());
		handleMoreQty();
	}

	/** Adds TIP_TYPE, D(efined) or R(andom), to an iceberg's record. */
	@Override
	public DataRecord scrapeDataRecord(DataRecord dataRecord) {
		dataRecord = super.scrapeDataRecord(dataRecord);
		OrderEntryFlowControlPanelController controller = placeOrderPanel.getOrderEntryPanel().getController();
		if (dataRecord != null && orderType == OrderType.ICEBERG && controller != null) {
			dataRecord.setAttribute("TIP_TYPE", controller.getTipType());
		}
		return dataRecord;
	}
}
