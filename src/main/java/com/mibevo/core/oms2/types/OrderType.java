package com.mibevo.core.oms2.types;

/**
 * The order types of a core order.
 */
public enum OrderType {
    LIMIT("Limit"),
    MARKET("Market"),
    STOP("Stop"),
    STOPLIMIT("Stop Limit"),
    ALGO("Algo");

    private final String name;

    OrderType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
