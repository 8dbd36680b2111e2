package com.selnono.dealing.messaging;

/**
 * The source of settlement obligations, with the values of the FIX field SettlObligSource (1164).
 */
public enum SettlObligSource {
    INSTRUCTIONS_OF_BROKER, INSTRUCTIONS_FOR_INSTITUTION, INVESTOR
}
