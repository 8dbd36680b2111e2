package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;

/**
 * A quote of a spot pair.
 */
public abstract class SpotQuote extends MatchingGridQuote {

    public SpotQuote(QuoteId quoteId) {
        super(quoteId);
    }
}
