/*
 * Formats amounts and messages for the resting-orders screens, pulls the value of tag 44 out of a
 * pipe-separated algo instruction, and checks whether an order's regulatory venue is one the user
 * may trade on. Amount formatting runs from the public String overload, which parses and screens
 * out empty and zero input, to a private BigDecimal overload that applies a per-currency
 * DecimalFormat. All methods are static and share one message bundle and one regulatory validation
 * handler.
 */
package com.mibevo.restingorders.ui.utils;

import com.mibevo.gui.shared.BigDecimalFactory;
import com.mibevo.gui.trading.Ccys8bit;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.api.regulatory.GuiRegAccount;
import com.mibevo.gui.trading.api.regulatory.RegValidationHandler;
import com.mibevo.gui.trading.service.rfq.QTUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIUtils {
	
	private final static Logger logger = Logger.getLogger(UIUtils.class.getName());
	/**
	 * Group 1 greedily takes everything up to the last "|44=", or a leading "44=", so with
	 * repeated tags the last one wins. Group 2 lazily stops at the next pipe or at the end.
	 */
	static Pattern algoPricePattern = Pattern.compile("(.*\\|44=|^44=)(.*?)(\\|.*|$)");
	
	/**
	 * Loaded once when the class initialises, so a missing bundle fails class loading rather than
	 * a later call.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle("config.UIMessages_restingOrders");
	
	private static RegValidationHandler regValidationHandler = new RegValidationHandler();
	
	public static String getMessage(String key){
		return bundle.getString(key);
	}
	
	/**
	 * Fills {n} placeholders from args, e.g. pattern "Order {0} rejected" with {"42"} gives "Order
	 * 42 rejected".
	 */
	public static String getMessage(String key, Object[] args){
		MessageFormat formatter = new MessageFormat("");
		formatter.applyPattern(bundle.getString(key));
		return formatter.format(args);
	}
	
	public static String getAmountAsStringForUI(String amount, String ccy) {
		BigDecimal bdAmount = BigDecimalFactory.getBigDecimal(BigDecimalFactory.clean(amount, false));
		// A zero amount returns "0.00" whatever the currency's decimal places.
		if (bdAmount==null) {
			return "";
		} else if (bdAmount.compareTo(BigDecimal.ZERO)==0) {
			return "0.00";
		} else {
			return getAmountAsStringForUI(bdAmount, ccy);
		}
	}

	private static String getAmountAsStringForUI(BigDecimal amount, String ccy) {
		if (amount==null) return "";

		NumberFormat numformat = getAmountFormatWithDps(ccy);
		String strAmount = numformat.format(amount);
		return strAmount;
	}
	
	private static NumberFormat getAmountFormatWithDps(String ccy) {
		DecimalFormat format = new DecimalFormat();
		// The same count fixes both minimum and maximum fraction digits, so with 2 places
		// 1234567.891 becomes "1,234,567.89" in an English locale.
		int numDPS = QtRefPrefDataUtils.getCcyDPS(ccy);
		format.setMaximumFractionDigits(numDPS);
		format.setMinimumFractionDigits(numDPS);
		format.setGroupingUsed(true);

		return format;
	}
	
	/**
	 * Gets a Algo instruction from format "x|y|z|..|44=AA|..|x|y". 
	 * <br>Returns AA from 44=AA if it exists
	 */
	public static String getAlgoLimitPrice(String algoFix) {
		Matcher matcher = algoPricePattern.matcher(algoFix);
		String result = null;
		if (matcher.matches()) {
			// The pattern consumes the whole string, so replacing it with group 2 yields just the
			// value: "a|44=1.25|b" gives "1.25". A string without the tag returns null.
			result = matcher.replaceAll("$2");
		}
		return result;
	}
	
	public static boolean isRegVenueValidForUser(String ccyPair, Date valueDate, String account, String regVenue) {

		List<GuiRegAccount> accounts = new ArrayList<GuiRegAccount>();
		String entity = QtRefPrefDataUtils.getSuperUserEntity();
		int iCcyPair = Ccys8bit.getCcyPairId(ccyPair);
		boolean isForward = QTUtils.isRegulatoryTenorForward(iCcyPair, 0, valueDate);
		boolean isCommodity = QtRefPrefDataUtils.isCcyCommodity(ccyPair);

		accounts.add(new GuiRegAccount(account, QtRefPrefDataUtils.getUserCustomerLei(entity)));

		// The handler is one static instance shared by every call, configured here with a single
		// account keyed to the super-user entity's LEI.
		regValidationHandler.setAccounts(accounts, false, isForward, false, isCommodity, entity);						

		List<String> regVenues = regValidationHandler.getRegVenues();
		regVenues.forEach(s -> logger.info("valid reg venue: " +s + " order's reg venue: " + regVenue));
		return regVenues.contains(regVenue);
	}

}
