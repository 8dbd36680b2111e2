package com.mibevo.gui.data;

import java.time.LocalTime;
import java.time.ZoneId;

/**
 * When the trading day of a currency pair ends: 5pm New York, or 7am Auckland for pairs with NZD.
 */
public enum EODType {
    STANDARD(LocalTime.of(17, 0), ZoneId.of("America/New_York")),
    NZD(LocalTime.of(7, 0), ZoneId.of("Pacific/Auckland"));

    private final LocalTime time;
    private final ZoneId zone;

    EODType(LocalTime time, ZoneId zone) {
        this.time = time;
        this.zone = zone;
    }

    public LocalTime getTime() {
        return time;
    }

    public ZoneId getZone() {
        return zone;
    }
}
