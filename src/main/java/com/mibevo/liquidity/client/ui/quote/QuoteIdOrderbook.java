package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.liquidity.client.ui.orders.Id;

/**
 * The id of an instrument's quote on the order book.
 */
public class QuoteIdOrderbook extends QuoteId {

    public QuoteIdOrderbook(Id id) {
        super(id);
    }
}
