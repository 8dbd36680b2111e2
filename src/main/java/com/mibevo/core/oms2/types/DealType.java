/*
 * Lists a ticket's deal types; getName and getDisplayName return the same display text.
 */
package com.mibevo.core.oms2.types;

/**
 * The deal types of a ticket.
 */
public enum DealType {
    UNKNOWN("Unknown"),
    SPOT("SPOT"),
    FORWARD("FORWARD"),
    SSP("SSP"),
    SWAP("SWAP"),
    NDF("NDF"),
    NDFSSP("NDF SSP"),
    NDFSWAP("NDF SWAP");

    private final String name;

    DealType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The ordinal, so UNKNOWN is 0 and NDFSWAP is 7; reordering the constants changes these
     * values.
     */
    public int getValue() {
        return ordinal();
    }

    public String getDisplayName() {
        return name;
    }
}
