/*
 * Lists the states of a core order, each carrying the display text getName returns, which can
 * differ from the constant, e.g. PARTIALLY_FILLED gives "Part Filled".
 */
package com.mibevo.core.oms2.states;

/**
 * The states of a core order.
 */
public enum OrderState {
    SUBMITTING("Submitting"),
    SUBMITTED("Submitted"),
    ACCEPTED("Accepted"),
    PARTIALLY_FILLED("Part Filled"),
    MODIFYING("Modifying"),
    CANCELING("Canceling"),
    DONE("Done"),
    CANCELED("Canceled"),
    REJECTED("Rejected");

    private final String name;

    OrderState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
