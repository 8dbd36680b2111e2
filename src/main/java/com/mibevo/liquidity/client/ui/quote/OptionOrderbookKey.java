package com.mibevo.liquidity.client.ui.quote;

import java.util.Objects;

/**
 * The key of one option order book: the option contract it trades.
 */
public class OptionOrderbookKey {

    private final String contract;

    public OptionOrderbookKey(String contract) {
        this.contract = contract;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof OptionOrderbookKey && Objects.equals(((OptionOrderbookKey) other).contract, contract);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(contract);
    }

    @Override
    public String toString() {
        return contract;
    }
}
