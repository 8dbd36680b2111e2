package com.mibevo.ui.utils;

/**
 * The order types of the blotters and order tickets.
 */
public enum OrderType {
    LIMIT("Limit"),
    MARKET("Market"),
    STOP("Stop"),
    STOP_LIMIT("Stop Limit"),
    ALGO("Algo");

    private final String name;

    OrderType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** @return the type of that display or constant name, or null */
    public static OrderType getOrderType(String name) {
        for (OrderType type : values()) {
            if (type.name.equalsIgnoreCase(name) || type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
