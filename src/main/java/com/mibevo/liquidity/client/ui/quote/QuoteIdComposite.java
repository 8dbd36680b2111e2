package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.liquidity.client.ui.orders.Id;

import java.util.ArrayList;
import java.util.List;

/**
 * The id of an instrument's quote across several venues, with the ids of the venues' quotes.
 */
public class QuoteIdComposite extends QuoteId {

    private final List<QuoteId> quoteIds;

    public QuoteIdComposite(Id id, List<QuoteId> quoteIds) {
        super(id);
        this.quoteIds = new ArrayList<QuoteId>(quoteIds);
    }

    public Iterable<QuoteId> getQuoteIds() {
        return quoteIds;
    }
}
