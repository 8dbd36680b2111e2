package com.mibevo.gui.trading.api.regulatory;

/**
 * Why a provider may not take an order on a venue.
 */
public enum RegValidationErrorType {
    NONE,
    PROVIDER_NOT_ON_VENUE
}
