package com.mibevo.liquidity.client.ui.matchgrid;

import com.mibevo.ems.util.EMSConstants;

/**
 * A row of the grid: a quote and the venue view it is shown in.
 */
public class MatchingQuoteDisplay {

    private final MatchingGridQuote gridQuote;
    private final EMSConstants.Venue venue;

    public MatchingQuoteDisplay(MatchingGridQuote gridQuote, EMSConstants.Venue venue) {
        this.gridQuote = gridQuote;
        this.venue = venue;
    }

    public MatchingGridQuote getGridQuote() {
        return gridQuote;
    }

    public EMSConstants.Venue getVenue() {
        return venue;
    }
}
