package com.mibevo.gui.quickoms.client.ui.fixing;

import com.mibevo.gui.data.EODType;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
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

    /** The end of day of a batch: NZD's once a pair of the batch has NZD. */
    public static EODType updateEODType(EODType eodType, boolean nzd) {
        return nzd ? EODType.NZD : eodType == null ? EODType.STANDARD : eodType;
    }

    /**
     * True when the fixing ("HH:mm zone") has passed in the current trading day, which began at
     * the last end of day: the fixing can no longer be traded until the day ends.
     */
    public static boolean hasFixingExpired(EODType eodType, String localFixingTime) {
        String[] parts = localFixingTime.trim().split(" ");
        ZonedDateTime lastFixing = last(LocalTime.parse(parts[0]), ZoneId.of(parts.length > 1 ? parts[1] : "GMT"));
        return lastFixing.isAfter(last((eodType == null ? EODType.STANDARD : eodType).getTime(), (eodType == null ? EODType.STANDARD : eodType).getZone()));
    }

    /** The last time of day, in the zone, before now. */
    private static ZonedDateTime last(LocalTime time, ZoneId zone) {
        ZonedDateTime now = ZonedDateTime.now(zone);
        ZonedDateTime today = now.with(time);
        return today.isAfter(now) ? today.minusDays(1) : today;
    }
}
