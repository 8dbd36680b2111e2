package com.selnono.dealing.messaging;

/**
 * The side of a trade, with the values of the FIX field Side (54).
 */
public enum Side {
    BUY, SELL, BUY_MINUS, SELL_PLUS, SELL_SHORT, SELL_SHORT_EXEMPT, UNDISCLOSED, CROSS, CROSS_SHORT, CROSS_SHORT_EXEMPT,
    AS_DEFINED, OPPOSITE, SUBSCRIBE, REDEEM, LEND, BORROW
}
