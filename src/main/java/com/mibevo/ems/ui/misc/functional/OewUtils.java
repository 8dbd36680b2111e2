package com.mibevo.ems.ui.misc.functional;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Helpers of the order entry windows.
 */
public final class OewUtils {

    public static final BigDecimal BD_ZERO = BigDecimal.ZERO;

    private OewUtils() {
    }

    /** The base currency of a pair written BBB/TTT. */
    public static String getBase(String ccyPair) {
        return ccyPair == null || ccyPair.length() < 3 ? "" : ccyPair.substring(0, 3);
    }

    /** The terms currency of a pair written BBB/TTT. */
    public static String getTerms(String ccyPair) {
        return ccyPair == null || ccyPair.length() < 7 ? "" : ccyPair.substring(4, 7);
    }

    /** Whether the amount of the pair is dealt in its terms currency. */
    public static boolean isDealtCcyTermCcy(String ccyPair, String dealtCcy) {
        return dealtCcy != null && dealtCcy.trim().equalsIgnoreCase(getTerms(ccyPair));
    }

    /** The amount as the order screens show it, grouped, e.g. "50,000,000" or "1,250.5". */
    public static String getAmountAsStringForUI(BigDecimal amount, String ccy) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        return format.format(amount);
    }

    /** The currency code of an order's dealt currency as the order screens show it, e.g. "EUR". */
    public static String convertMainOrderDealtCcyToDealTCcy(String dealtCcy) {
        String ccy = dealtCcy == null ? "" : dealtCcy.trim().toUpperCase();
        return ccy.length() > 3 ? ccy.substring(0, 3) : ccy;
    }
}
