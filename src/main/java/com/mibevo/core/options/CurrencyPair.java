package com.mibevo.core.options;

/**
 * A currency pair of the options core, written BBB/TTT.
 */
public class CurrencyPair {

    private final String base;
    private final String terms;

    public CurrencyPair(String base, String terms) {
        this.base = base;
        this.terms = terms;
    }

    @Override
    public String toString() {
        return base + "/" + terms;
    }
}
