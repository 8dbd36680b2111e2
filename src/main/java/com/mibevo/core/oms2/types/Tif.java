package com.mibevo.core.oms2.types;

/**
 * Time in force of an order: until the end of the day, until canceled, or until a date and time.
 */
public enum Tif {
    DAY,
    GTC,
    GTD;

    public String getName() {
        return name();
    }
}
