package com.mibevo.gui.quickoms.client.ui.fixing;

import java.time.LocalTime;
import java.time.format.DateTimeParseException;

/**
 * The fixing times of the fixing series, HH:mm in the program's zone.
 */
public final class FixingTimeHelper {

    private static final FixingTimeHelper INSTANCE = new FixingTimeHelper();

    private FixingTimeHelper() {
    }

    public static FixingTimeHelper getInstance() {
        return INSTANCE;
    }

    /** True when today's fixing at the time (HH:mm) has passed; false for a time that is not one. */
    public static boolean hasFixingExpired(String localFixingTime) {
        try {
            return LocalTime.now().isAfter(LocalTime.parse(localFixingTime));
        } catch (DateTimeParseException e) {
            return false;
        }
    }
}
