package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.liquidity.client.ui.orders.Id;

/**
 * The id of a grid quote: the instrument's id and, by its class, the venue or venues quoted. Two
 * ids are equal when they are of one class and name one instrument.
 */
public abstract class QuoteId {

    private final Id id;

    protected QuoteId(Id id) {
        this.id = id;
    }

    public Id getId() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((QuoteId) other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode() * 31 + getClass().getSimpleName().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + "]";
    }
}
