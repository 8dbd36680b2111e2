package com.mibevo.ems.ui.misc.orderentry.actions;

/**
 * The changes an order entry ticket tells its listeners of.
 */
public enum EventType {
    CCY_PAIR_CHANGED(1),
    ORDER_TYPE_CHANGED(2),
    PRICE_CHANGED(3),
    ORDER_PLACED(4);

    private final int value;

    EventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
