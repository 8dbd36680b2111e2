package com.mibevo.restingorders.ui.orders;

import java.util.EventObject;

/**
 * A change in the resting-orders tree: the node concerned and, for an insert or a removal, its
 * index under its parent.
 */
public class RestingOrderEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** What changed. */
    public enum EventType {
        STRUCTURE_CHANGE,
        RESTING_ORDER_TICKET_ADDED,
        RESTING_ORDER_ADDED,
        EXECUTION_ADDED,
        RESTING_ORDER_TICKET_REMOVED,
        RESTING_ORDER_REMOVED,
        RESTING_ORDER_TICKET_UPDATED,
        RESTING_ORDER_UPDATED,
        EXECUTION_UPDATED
    }

    private final EventType eventType;
    private ROTreeNode node;
    private int index;

    public RestingOrderEvent(Object source, EventType eventType) {
        super(source);
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public ROTreeNode getNode() {
        return node;
    }

    public void setNode(ROTreeNode node) {
        this.node = node;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
