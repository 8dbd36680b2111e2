package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.ui.misc.functional.RefPrefDataUtils;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * DAY or IOC for a ticket of a yours/mine quote, with the seconds after which a DAY order is
 * cancelled.
 */
public class TIFPanelBestIOC extends TIFPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel cancelAfterLabel = new JLabel("Cancel after (s):");
	private final JSpinner cancelAfter = new JSpinner(new SpinnerNumberModel(0, 0, 3600, 1));

	public TIFPanelBestIOC(NewAmountPanel amountPanel) {
		super(true, true, true);
		add(cancelAfterLabel);
		add(cancelAfter);
	}

	/** IOC, unless the venue is the order book and the quick entry preference is DAY. */
	public void selectTifBasedOnPreference(String venue) {
		boolean day = "Order Book".equalsIgnoreCase(venue) && "DAY".equals(RefPrefDataUtils.getQuickEntryTIF());
		(day ? dayRadioButton : iocRadioButton).setSelected(true);
	}

	public void donotShowCancelAfter() {
		cancelAfterLabel.setVisible(false);
		cancelAfter.setVisible(false);
	}

	public void disableCancelAfterSpinners() {
		cancelAfter.setEnabled(false);
	}

	public JRadioButton getDayRadioButton() {
		return dayRadioButton;
	}

	@Override
	public DataRecord scrapeDataRecord(DataRecord dataRecord) {
		int seconds = ((Number) cancelAfter.getValue()).intValue();
		if (dataRecord != null && cancelAfter.isVisible() && cancelAfter.isEnabled() && seconds > 0) {
			dataRecord.setAttribute("CANCEL_AFTER", seconds);
		}
		return super.scrapeDataRecord(dataRecord);
	}
}
