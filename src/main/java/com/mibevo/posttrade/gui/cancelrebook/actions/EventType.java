package com.mibevo.posttrade.gui.cancelrebook.actions;

/**
 * The changes a cancel-and-rebook panel announces.
 */
public enum EventType {
    /** Values of the deal, its legs or allocations changed (allocations added or removed too). */
    FIELDS_VALUE_CHANGED
}
