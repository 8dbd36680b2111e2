package com.mibevo.ems.ui.misc.functional;

/**
 * Helpers of the order entry windows.
 */
public final class OewUtils {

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
}
