package com.mibevo.gui.shared.trading.api.quicktrade.facade;

/**
 * The status of a blotter order, as the server and the blotter name it.
 */
public enum GuiDealStatus {
    BUILDING("Building"),
    APPROVED("Approved"),
    UNAPPROVED("Unapproved"),
    READY("Ready"),
    EXECUTING("Executing"),
    PARTIALLY_EXECUTED("Partially Executed"),
    DONE("Done"),
    DENIED("Denied"),
    CANCELED("Canceled");

    private final String name;

    GuiDealStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** @return the status of that name or constant, or null */
    public static GuiDealStatus getInstance(String name) {
        for (GuiDealStatus status : values()) {
            if (status.name.equalsIgnoreCase(name) || status.name().equalsIgnoreCase(name)) {
                return status;
            }
        }
        return null;
    }

    public boolean isApproved() {
        return this == APPROVED;
    }

    public boolean isUnapproved() {
        return this == UNAPPROVED;
    }

    public boolean isReady() {
        return this == READY;
    }

    public boolean isPartiallyExecuted() {
        return this == PARTIALLY_EXECUTED;
    }

    public boolean isDone() {
        return this == DONE;
    }

    public boolean isDenied() {
        return this == DENIED;
    }

    @Override
    public String toString() {
        return name;
    }

    /** The number the options blotter colours a row by: 4 ready, 64 executing, 128 done, else 0. */
    public int getValue() {
        return this == READY ? 4 : this == EXECUTING || this == PARTIALLY_EXECUTED ? 64 : this == DONE ? 128 : 0;
    }

    public boolean isExecuting() {
        return this == EXECUTING;
    }

    public boolean isCanceled() {
        return this == CANCELED;
    }
}
