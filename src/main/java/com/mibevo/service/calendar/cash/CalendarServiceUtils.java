package com.mibevo.service.calendar.cash;

/**
 * Names of the cash tenors, by their number.
 */
public final class CalendarServiceUtils {

    /** The tenors in order; 0 is spot. */
    public static final String[] TENORS = {"SPOT", "1W", "2W", "1M", "2M", "3M", "6M", "1Y"};

    private CalendarServiceUtils() {
    }

    public static String tenorAsStr(int tenor) {
        return tenor >= 0 && tenor < TENORS.length ? TENORS[tenor] : null;
    }
}
