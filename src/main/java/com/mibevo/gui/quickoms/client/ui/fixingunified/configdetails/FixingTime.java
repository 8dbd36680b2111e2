package com.mibevo.gui.quickoms.client.ui.fixingunified.configdetails;

/**
 * A time of a fixing type (series) a provider fixes at: HH:mm in its time zone.
 */
public class FixingTime {

    private final String time;
    private final String timeZone;

    public FixingTime(String time, String timeZone) {
        this.time = time;
        this.timeZone = timeZone;
    }

    public String getTime() {
        return time;
    }

    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FixingTime && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return time + " " + timeZone;
    }
}
