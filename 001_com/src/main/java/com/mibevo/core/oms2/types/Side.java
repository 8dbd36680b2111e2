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
}
