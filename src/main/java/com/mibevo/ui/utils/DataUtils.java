package com.mibevo.ui.utils;

/**
 * Helpers on the data of the blotters.
 */
public final class DataUtils {

    private DataUtils() {
    }

    /** The currency of the pair that is not dealt: terms when the base is dealt, else base. */
    public static String getContraCcy(String dealtCcy, String baseCcy, String termsCcy) {
        return baseCcy != null && baseCcy.equals(dealtCcy) ? termsCcy : baseCcy;
    }
}
