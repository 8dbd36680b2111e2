/*
 * An immutable key of base, terms and tenor numbers, built by BlendedQuoteId, equal when all three
 * match, and printed as BBB.TTT followed by the tenor.
 */
package com.mibevo.gui.trading;

/**
 * The key of an indicative quote: its currency pair and tenor.
 */
public final class QuoteId {

    private final int base;
    private final int terms;
    private final int tenor;

    QuoteId(int base, int terms, int tenor) {
        this.base = base;
        this.terms = terms;
        this.tenor = tenor;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof QuoteId && ((QuoteId) other).base == base && ((QuoteId) other).terms == terms
                && ((QuoteId) other).tenor == tenor;
    }

    @Override
    public int hashCode() {
        // Distinct for terms below 256 and tenors 0 to 31; for example, base 1, terms 2 and tenor
        // 3 give (256 + 2) * 32 + 3 = 8259.
        return (base * 256 + terms) * 32 + tenor;
    }

    @Override
    public String toString() {
        return Ccys8bit.ccyToString(base) + "." + Ccys8bit.ccyToString(terms) + " " + GuiUtils.intTenorToString(tenor);
    }
}
