package com.selnono.dealing.messaging;

/**
 * The status of a ticket field value.
 */
public enum TicketFieldStatusType {
    VALID, SUSPECT, INVALID
}
