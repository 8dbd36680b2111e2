package com.mibevo.ui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats the dates and times of the blotters.
 */
public final class DataFormatter {

    private DataFormatter() {
    }

    /** The date and time in the zone, e.g. 05-Mar-2025 14:02:11; empty for null. */
    public static String getTradeDateTimeString(Date dateTime, TimeZone timeZone) {
        if (dateTime == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.UK);
        format.setTimeZone(timeZone);
        return format.format(dateTime);
    }

    /** A trade date (a UTC day), e.g. 05-Mar-2025; empty for null. */
    public static String getTradeDateString(Date date) {
        return date == null ? "" : getValueDateString(date.getTime());
    }

    /** A value date given as the start of its UTC day. */
    public static String getValueDateString(long date) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(date));
    }

    /** The date and time in the program's zone. */
    public static String getTradeDateTimeString(Date dateTime) {
        return getTradeDateTimeString(dateTime, TimeZone.getDefault());
    }

    /** The value date of a text written as getTradeDateString writes it, or null. */
    public static Date getValueDateFromString(String date) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
