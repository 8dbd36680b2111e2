package com.selnono.dealing.messaging;

/**
 * The id of a small ticket field: the deal details shown in a conversation.
 */
public enum SmallTicketFieldIdType {
    BASE_CURRENCY, TERMS_CURRENCY, DIRECTION, VOLUME, RATE, PERIOD, NEAR_DATE, FAR_DATE
}
