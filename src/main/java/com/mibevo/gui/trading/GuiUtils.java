package com.mibevo.gui.trading;

import com.mibevo.gui.component.ValueDateModel;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.service.rfq.QTFrontend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Year;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helpers of the trading screens.
 */
public final class GuiUtils {

    /** The providers' names by id, filled from the reference data. */
    public static final Map<Integer, String> providersRegister = new ConcurrentHashMap<Integer, String>();

    private GuiUtils() {
    }

    /** The account without the entity the server may put before it ("ENTITY:ACCOUNT"). */
    public static String getStrippedAccount(String account) {
        return account == null ? null : account.substring(account.lastIndexOf(':') + 1);
    }

    /** The tenor's index in ValueDateModel.Tenor.valueOf, or -1. */
    public static int stringTenorToInt(String tenor) {
        return Arrays.asList(ValueDateModel.Tenor.valueOf).indexOf(tenor);
    }

    public static String intTenorToString(int tenor) {
        return tenor < 0 || tenor >= ValueDateModel.Tenor.valueOf.length ? "" : ValueDateModel.Tenor.valueOf[tenor];
    }

    /** The amount with the currency's decimal places and grouping, such as 1,000,000.00. */
    public static String getAmountAsStringForUI(BigDecimal amount, int ccy) {
        int dps = QtRefPrefDataUtils.getCcyDPS(Ccys8bit.ccyToString(ccy));
        DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.UK));
        format.setMinimumFractionDigits(dps);
        format.setMaximumFractionDigits(dps);
        return format.format(amount.setScale(dps, RoundingMode.HALF_UP));
    }

    public static String getAmountAsStringForUI(String amount, int ccy) {
        return getAmountAsStringForUI(new BigDecimal(amount), ccy);
    }

    public static QTFrontend getFrontend() {
        return QTFrontend.getInstance();
    }

    /** True while the user has locked the execution of trades. */
    public static boolean isConfirmExecutionLocked(GuiModel model) {
        return model.isConfirmExecutionLocked();
    }

    /** @param year a year, or its last two digits (this century) */
    public static boolean isLeapYear(int year) {
        return Year.isLeap(year < 100 ? 2000 + year : year);
    }

    /** True when the taker buys the dealt currency of the pair (BBB/TTT or BBB.TTT). */
    public static boolean isBuying(boolean takerBuysBase, String dealtCcy, String ccyPair) {
        return takerBuysBase == ccyPair.startsWith(dealtCcy);
    }
}
