/*
 * An immutable record of one navigation request: which panel was shown and which one was asked
 * for.
 */
package com.mibevo.gui.container;

/**
 * Tells the navigation listeners that the user navigates from one panel to another.
 */
public class NavigationEvent {

    public enum EventType {
        NAVIGATE_TO
    }

    private final EventType eventType;
    private final Id fromId;
    /**
     * It may be an id that has no panel, in which case the shown panel did not change.
     */
    private final Id toId;

    public NavigationEvent(EventType eventType, Id fromId, Id toId) {
        this.eventType = eventType;
        this.fromId = fromId;
        this.toId = toId;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Id getFromId() {
        return fromId;
    }

    public Id getToId() {
        return toId;
    }

    @Override
    public String toString() {
        return eventType + " " + fromId + " -> " + toId;
    }
}
