package com.mibevo.gui.trading;

import java.util.ArrayList;
import java.util.List;

/**
 * Currencies as small numbers and currency pairs as two of them (base in the high byte), numbered
 * in the order the program first meets them.
 */
public final class Ccys8bit {

    private static final List<String> CURRENCIES = new ArrayList<String>();

    private Ccys8bit() {
    }

    public static synchronized int stringToCcy(String ccy) {
        int id = CURRENCIES.indexOf(ccy);
        if (id < 0) {
            CURRENCIES.add(ccy);
            id = CURRENCIES.size() - 1;
        }
        return id + 1;
    }

    public static synchronized String ccyToString(int ccy) {
        return ccy > 0 && ccy <= CURRENCIES.size() ? CURRENCIES.get(ccy - 1) : null;
    }

    /** The id of a pair written BBB/TTT. */
    public static int getCcyPairId(String ccyPair) {
        return (stringToCcy(ccyPair.substring(0, 3)) << 8) | stringToCcy(ccyPair.substring(4, 7));
    }

    /** The pair of the id, written BBB/TTT. */
    public static String ccyPairToString(int ccyPairId) {
        return ccyToString(ccyPairId >> 8) + "/" + ccyToString(ccyPairId & 0xff);
    }

    /** The id of a pair written BBB.TTT as the quick-OMS screens write it (or BBB/TTT). */
    public static int stringToCcyPair(String ccyPair) {
        return getCcyPairId(ccyPair);
    }

    /** The pair of the id, written BBB.TTT as the quick-OMS screens write it. */
    public static String ccypairToString(int ccyPairId) {
        return ccyToString(ccyPairId >> 8) + "." + ccyToString(ccyPairId & 0xff);
    }

    /** @return 0 when the currency is the pair's base, else 1 */
    public static int getSide(int ccyPairId, int ccy) {
        return ccyPairId >> 8 == ccy ? 0 : 1;
    }
}
