package com.selnono.dealing.messaging;

/**
 * The status of a ticket.
 */
public enum TicketStatusType {
    NEW, PENDING, CONFIRMED, CANCELLED
}
