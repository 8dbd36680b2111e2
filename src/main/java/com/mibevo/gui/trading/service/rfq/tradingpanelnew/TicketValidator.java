/*
 * Message texts for refused regulatory venue checks: user authorisation for a SEF, an MTF or off
 * venue, and accounts that may not trade without a venue. The class holds constants only.
 */
package com.mibevo.gui.trading.service.rfq.tradingpanelnew;

/**
 * The messages of the checks of a ticket's regulatory venue.
 */
public final class TicketValidator {

    public static final String USER_IS_NOT_SEF_AUTHORIZED = "The user is not authorized to trade on a SEF.";
    public static final String USER_IS_NOT_MTF_AUTHORIZED = "The user is not authorized to trade on an MTF.";
    public static final String USER_IS_NOT_OFF_VENUE_AUTHORIZED = "The user is not authorized to trade off venue.";
    public static final String ACCOUT_IS_NOT_ALLOWED_TO_TRADE_ON_NONE = "The account is not allowed to trade without a venue.";

    /**
     * The private constructor keeps the holder from being instantiated.
     */
    private TicketValidator() {
    }
}
