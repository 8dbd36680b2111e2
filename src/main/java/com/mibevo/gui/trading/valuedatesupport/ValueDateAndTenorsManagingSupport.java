/*
 * Static helpers for a trade ticket's value dates: turning a tenor into a forward date, checking
 * that a date is not before today, and marking the split value date label when that date is a
 * currency holiday. Forward dates and holiday data both come from the shared DaysOutCalculator
 * instance. The label helper reads the ticket's currencies, split value date and selected entity,
 * so the ticket must hold them before it is called.
 */
package com.mibevo.gui.trading.valuedatesupport;

import com.mibevo.gui.trading.api.quicktrade.DateMetaData;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.service.rfq.DaysOut;
import com.mibevo.gui.trading.service.rfq.DaysOutCalculator;
import com.mibevo.gui.trading.service.rfq.QTUtils;
import com.mibevo.gui.trading.service.rfq.laf.DefaultQuickTradeTicketUI;
import com.mibevo.gui.trading.service.rfq.tradingpanel.AbstractTradeTicket;

import java.awt.Color;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.JLabel;

public class ValueDateAndTenorsManagingSupport {

	private static final Logger logger = Logger.getLogger(ValueDateAndTenorsManagingSupport.class.getName());
	private static final Color RED = DefaultQuickTradeTicketUI.mandatoryRed;
	private static final String BROKEN = "BROKEN";

	/**
	 * Returns null when there is no usable tenor (null, empty or BROKEN) or when either currency
	 * is missing; otherwise the calculator resolves the tenor for the currency pair.
	 */
	public static DaysOut tenorToDate(String base, String terms, String tenor) {
		DaysOut daysOut;
		// If user has not selected tenors - return null
		if (tenor == null || tenor.length() == 0 || tenor.equals(BROKEN)) {
			daysOut = null;
		} else if ((base == null) || (terms == null)) {
			daysOut = null;
		} else {
			daysOut = DaysOutCalculator.getInstance().getForwardDate(tenor, base, terms);
		}
		return daysOut;
	}

	/**
	 * This method will return false if the testDate is prior to today's date, or true otherwise
	 */
	public static boolean testDateVsToday(Date testDate) {
		Date today = new Date();

		// Zero-out time component of two dates:
		long testTimeM = QTUtils.getZeroedTime(testDate.getTime());
		long todayM = QTUtils.getZeroedTime(today.getTime());
		if (testTimeM < todayM)
			return false;
		else
			return true;
	}

	public static void setSplitLabelForHoliday(AbstractTradeTicket qtTicket, JLabel splitDaysOutLabel,
			String daysOutString) {

		daysOutString = (daysOutString != null) ? daysOutString.trim() : "";
		// The colour is reset first so an earlier holiday red does not linger, but the early
		// returns below leave the label's text unchanged.
		splitDaysOutLabel.setForeground(Color.BLACK);

		String base = qtTicket.getBaseCcyAsString();
		String terms = qtTicket.getTermsCcyAsString();
		if (base == null || terms == null) {
			return;
		}
		// this is first/split value date
		Date splitValueDate = qtTicket.getSplitValueDate();
		if (splitValueDate == null)
			return;

		// get dateMetaData relatively to splitValueDate
		DateMetaData dateMetaData = DaysOutCalculator.getInstance().getNextTradingDay(base, terms, splitValueDate);

		String entity = qtTicket.getSelectedEntity();

		// The base check runs first, so when both currencies are enabled holidays only the base
		// note is shown, e.g. "3" becomes "3  ( EUR Holiday )".
		if (QtRefPrefDataUtils.isSplitValueDateEnabledForCcy(entity, base) && dateMetaData.isOrigDateHolidayForFirstCcy()) {
			daysOutString += "  ( " + base.toUpperCase() + " Holiday )";
			splitDaysOutLabel.setForeground(RED);
		} else if (QtRefPrefDataUtils.isSplitValueDateEnabledForCcy(entity, terms)
				&& dateMetaData.isOrigDateHolidayForSecondCcy()) {
			daysOutString += "  ( " + terms.toUpperCase() + " Holiday )";
			splitDaysOutLabel.setForeground(RED);
		}
		splitDaysOutLabel.setText(daysOutString);
	}

}
