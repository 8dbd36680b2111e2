package com.mibevo.core.options;

/**
 * The direction of an options order as a whole, from the client's side: every leg bought, every
 * leg sold, or legs both ways.
 */
public enum OrderSide {
    ONEWAY_CLIENTBUY,
    ONEWAY_CLIENTSELL,
    TWOWAY
}
