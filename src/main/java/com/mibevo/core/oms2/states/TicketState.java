/*
 * Lists the states of a core ticket, each with the display text getName returns, e.g.
 * PARTIALLY_EXECUTED gives "Part Executed".
 */
package com.mibevo.core.oms2.states;

/**
 * The states of a core ticket.
 */
public enum TicketState {
    NEW("New"),
    READY("Ready"),
    SUBMITTING("Submitting"),
    SUBMITTED("Submitted"),
    WORKING("Working"),
    EXECUTING("Executing"),
    PARTIALLY_EXECUTED("Part Executed"),
    FILLED("Filled"),
    ALLOCATING("Allocating"),
    DONE("Done"),
    DENIED("Denied"),
    CANCELED("Canceled"),
    /**
     * The display text here is empty, so this state shows blank.
     */
    NOSTATE("");

    private final String name;

    TicketState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
