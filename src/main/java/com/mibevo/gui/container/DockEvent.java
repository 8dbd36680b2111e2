package com.mibevo.gui.container;

/**
 * Tells the docking listeners that a window finished docking into, or undocking from, the main
 * window.
 */
public class DockEvent {

    public enum EventType {
        DOCKED,
        UNDOCKED
    }

    private final EventType eventType;

    public DockEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    @Override
    public String toString() {
        return eventType.toString();
    }
}
