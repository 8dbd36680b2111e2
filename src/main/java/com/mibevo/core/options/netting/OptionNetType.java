package com.mibevo.core.options.netting;

/**
 * How orders are netted: CCY_PAIR nets orders of one currency pair into one net.
 */
public enum OptionNetType {
    CCY_PAIR
}
