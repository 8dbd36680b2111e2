package com.mibevo.gui.shared;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Reads the amounts and rates the user types.
 */
public final class BigDecimalFactory {

    private BigDecimalFactory() {
    }

    /** @return the number, or null when the text is not one */
    public static BigDecimal getBigDecimal(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The text without grouping separators and spaces.
     *
     * @param keepSign false drops a leading minus
     */
    public static String clean(String text, boolean keepSign) {
        if (text == null) {
            return null;
        }
        String cleaned = text.replace(",", "").replace(" ", "").trim();
        return !keepSign && cleaned.startsWith("-") ? cleaned.substring(1) : cleaned;
    }

    /** A format with grouping and up to eight decimal places. */
    public static NumberFormat getDecimalFormat() {
        return new DecimalFormat("#,##0.########", DecimalFormatSymbols.getInstance(Locale.UK));
    }

    /** The grouping separator of the amounts the user types. */
    public static char getThousandsSeparator() {
        return ',';
    }
}
