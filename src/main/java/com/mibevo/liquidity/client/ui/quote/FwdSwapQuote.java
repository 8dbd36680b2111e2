package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.ems.ui.misc.TrmFwdSwapsReference;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;

/**
 * A quote of a forward swap: its prices are swap points for the tenor.
 */
public abstract class FwdSwapQuote extends MatchingGridQuote {

    protected TrmFwdSwapsReference fwdSwapsReference;
    protected String tenor;

    public FwdSwapQuote(QuoteId quoteId) {
        super(quoteId);
    }

    public String getTenor() {
        return tenor;
    }

    @Override
    public boolean isSpot() {
        return false;
    }
}
