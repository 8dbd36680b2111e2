package com.mibevo.gui.trading;

/**
 * The keys of blended indicative quotes.
 */
public final class BlendedQuoteId {

    private BlendedQuoteId() {
    }

    /** @param tenor the tenor's index in ValueDateModel.Tenor.valueOf */
    public static QuoteId getId(int base, int terms, int tenor) {
        return new QuoteId(base, terms, tenor);
    }
}
