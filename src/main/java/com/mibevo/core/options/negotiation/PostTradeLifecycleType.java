package com.mibevo.core.options.negotiation;

/**
 * The post-trade steps a done order goes through at the provider.
 */
public enum PostTradeLifecycleType {
    HOLD,
    ASSEMBLE,
    APPROVE,
    /** A deal's allocations assembled after the trade. */
    ALLOCATION,
    /** A done deal canceled and rebooked with changes. */
    MODIFY,
    /** A done deal canceled. */
    CANCEL;

    /** The type's position, which getEnumByValue reads back. */
    public int getValue() {
        return ordinal();
    }

    /** @return the type of the value, or null */
    public static PostTradeLifecycleType getEnumByValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
