package com.mibevo.liquidity.client.ui.matchgrid;

/**
 * A change of a quote of the matching grid.
 */
public class MatchingGridEvent {

    /** What happened to the quote. */
    public enum EventType {
        QUOTE_ADDED,
        QUOTE_UPDATED
    }

    private final EventType eventType;
    private final MatchingGridQuote gridQuote;

    public MatchingGridEvent(EventType eventType, MatchingGridQuote gridQuote) {
        this.eventType = eventType;
        this.gridQuote = gridQuote;
    }

    public EventType getEventType() {
        return eventType;
    }

    public MatchingGridQuote getGridQuote() {
        return gridQuote;
    }
}
