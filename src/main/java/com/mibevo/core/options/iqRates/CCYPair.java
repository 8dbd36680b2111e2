package com.mibevo.core.options.iqRates;

import java.util.Arrays;
import java.util.List;

/**
 * Currency pair names in market order.
 */
public final class CCYPair {

    /** Currencies by market priority: the earlier one of a pair is quoted first. */
    private static final List<String> PRIORITY = Arrays.asList("XAU", "XAG", "EUR", "GBP", "AUD", "NZD", "USD", "CAD",
            "CHF", "NOK", "SEK", "DKK", "JPY");

    private CCYPair() {
    }

    /** The pair of the two currencies as the market quotes it, such as "EUR/USD" for USD and EUR. */
    public static String getCanonicalCcyPairName(String ccy1, String ccy2) {
        return rank(ccy2) < rank(ccy1) ? ccy2 + "/" + ccy1 : ccy1 + "/" + ccy2;
    }

    private static int rank(String ccy) {
        int rank = PRIORITY.indexOf(ccy);
        return rank < 0 ? PRIORITY.size() : rank;
    }
}
