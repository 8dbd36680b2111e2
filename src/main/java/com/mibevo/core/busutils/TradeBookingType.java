package com.mibevo.core.busutils;

/**
 * How a deal was booked when it was not traded on a price: its details sent in, or entered by hand.
 */
public enum TradeBookingType {
    SEND_DETAILS,
    MANUAL_TRADE
}
