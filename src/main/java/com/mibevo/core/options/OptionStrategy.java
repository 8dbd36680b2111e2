package com.mibevo.core.options;

/**
 * The strategies of a simple option order.
 */
public enum OptionStrategy {
    STRADDLE,
    PUT_CALL
}
