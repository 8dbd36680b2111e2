package com.mibevo.ui.utils;

/**
 * How long an order stays: the day, until canceled, or until a date and time.
 */
public enum ExpiryTime {
    DAY,
    GTC,
    GTD;

    public String getName() {
        return name();
    }
}
