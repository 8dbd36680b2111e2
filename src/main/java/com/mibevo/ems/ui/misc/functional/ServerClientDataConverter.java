package com.mibevo.ems.ui.misc.functional;

import java.math.BigDecimal;

/**
 * Converts values between the forms the EMS server and the screens write them in.
 */
public final class ServerClientDataConverter {

    private ServerClientDataConverter() {
    }

    /** "EURUSD" or "EUR.USD" to "EUR/USD"; other forms are returned unchanged. */
    public static String convertServerCcyPairToClient(String ccyPair) {
        if (ccyPair == null) {
            return null;
        }
        String pair = ccyPair.trim();
        if (pair.length() == 6) {
            return pair.substring(0, 3) + "/" + pair.substring(3);
        }
        if (pair.length() == 7 && pair.charAt(3) == '.') {
            return pair.substring(0, 3) + "/" + pair.substring(4);
        }
        return pair;
    }

    /** A destination as the server names it: upper case without blanks, e.g. "Price Stream" to "PRICESTREAM". */
    public static String convertClientDestToServer(String destination) {
        return destination == null ? "" : destination.replace(" ", "").toUpperCase();
    }

    /** A quantity the screens hold, e.g. "2500000.0" or "2,500,000", as the server's whole number "2500000". */
    public static String convertClientQuantityToServer(String quantity) {
        if (quantity == null || quantity.trim().isEmpty()) {
            return "0";
        }
        return new BigDecimal(quantity.replace(",", "").trim()).stripTrailingZeros().toPlainString();
    }
}
