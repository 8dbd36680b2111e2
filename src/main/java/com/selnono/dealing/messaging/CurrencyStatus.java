package com.selnono.dealing.messaging;

/**
 * The status of a dealing currency.
 */
public enum CurrencyStatus {
    ACTIVE, SUSPENDED, INACTIVE
}
