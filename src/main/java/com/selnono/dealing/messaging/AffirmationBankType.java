package com.selnono.dealing.messaging;

/**
 * The bank whose fields an affirmation bank map entry holds: the maker or the taker of the deal.
 */
public enum AffirmationBankType {
    MAKER, TAKER
}
