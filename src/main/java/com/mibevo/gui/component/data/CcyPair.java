/*
 * Splits a seven-character pair string into base and terms and rebuilds it with a dot; an empty
 * base marks a pair that could not be read, and the int forms come from Ccys8bit.
 */
package com.mibevo.gui.component.data;

import com.mibevo.gui.trading.Ccys8bit;

/**
 * A currency pair as the quick-OMS screens write it, BBB.TTT.
 */
public final class CcyPair {

    private final String base;
    private final String terms;

    private CcyPair(String base, String terms) {
        this.base = base;
        this.terms = terms;
    }

    /** @return the pair of "BBB.TTT" (or "BBB/TTT"); an uninitialised pair for anything else */
    public static CcyPair getInstance(String ccyPair) {
        // Only the length is checked, not the separator at index 3: "EUR.USD" and "EUR/USD" both
        // give EUR and USD, while "EURUSD" gives an uninitialised pair.
        return ccyPair == null || ccyPair.length() != 7 ? new CcyPair("", "") : new CcyPair(ccyPair.substring(0, 3), ccyPair.substring(4));
    }

    public String getBase() {
        return base;
    }

    public String getTerms() {
        return terms;
    }

    public int getIntBase() {
        return Ccys8bit.stringToCcy(base);
    }

    public int getIntTerms() {
        return Ccys8bit.stringToCcy(terms);
    }

    public String getCcyPair() {
        return isInitialized() ? base + "." + terms : "";
    }

    public int getIntCcyPair() {
        return Ccys8bit.stringToCcyPair(getCcyPair());
    }

    public boolean isInitialized() {
        return !base.isEmpty();
    }

    public boolean isNotInitialized() {
        return !isInitialized();
    }

    public boolean isNZDCcyPair() {
        return "NZD".equals(getBase()) || "NZD".equals(getTerms());
    }

    public boolean isSameCcyPair(CcyPair other) {
        // Compares the dotted forms, so pairs read from "EUR/USD" and "EUR.USD" match, and two
        // uninitialised pairs match too.
        return other != null && getCcyPair().equals(other.getCcyPair());
    }

    @Override
    public String toString() {
        return getCcyPair();
    }
}
