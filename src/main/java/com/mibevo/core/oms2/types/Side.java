package com.mibevo.core.oms2.types;

/**
 * The side of a leg, as the customer sees it.
 */
public enum Side {
    BUY,
    SELL;

    public String getName() {
        return name();
    }

    /** @return the side of that name in any case, or null */
    public static Side getEnumByString(String name) {
        for (Side side : values()) {
            if (side.name().equalsIgnoreCase(name)) {
                return side;
            }
        }
        return null;
    }
}
