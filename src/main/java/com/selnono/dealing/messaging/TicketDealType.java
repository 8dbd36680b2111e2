package com.selnono.dealing.messaging;

/**
 * The deal type of a ticket.
 */
public enum TicketDealType {
    SPOT, FORWARD, SWAP, NDF
}
