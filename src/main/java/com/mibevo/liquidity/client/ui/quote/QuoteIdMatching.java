package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.liquidity.client.ui.orders.Id;

/**
 * The id of an instrument's quote on the matching venue.
 */
public class QuoteIdMatching extends QuoteId {

    public QuoteIdMatching(Id id) {
        super(id);
    }
}
