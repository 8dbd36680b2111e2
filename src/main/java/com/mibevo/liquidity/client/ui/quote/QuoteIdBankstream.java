package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.liquidity.client.ui.orders.Id;

/**
 * The id of an instrument's quote on the bank stream (Price Stream) venue.
 */
public class QuoteIdBankstream extends QuoteId {

    public QuoteIdBankstream(Id id) {
        super(id);
    }
}
