package com.selnono.dealing.messaging;

/**
 * The type of a miscellaneous fee, with the values of the FIX field MiscFeeType (139).
 */
public enum MiscFeeType {
    REGULATORY, TAX, LOCAL_COMMISSION, EXCHANGE_FEES, STAMP, LEVY, OTHER, MARKUP, CONSUMPTION_TAX, PER_TRANSACTION,
    CONVERSION, AGENT, TRANSFER_FEE, SECURITY_LENDING
}
