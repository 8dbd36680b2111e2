/*
 * Wraps a currency code; getInstance makes a new object on each call and toString returns the code
 * as given.
 */
package com.mibevo.gui.component.data;

/**
 * A currency by its ISO code.
 */
public final class Ccy {

    private final String ccy;

    private Ccy(String ccy) {
        this.ccy = ccy;
    }

    public static Ccy getInstance(String ccy) {
        return new Ccy(ccy);
    }

    public String getCcy() {
        return ccy;
    }

    @Override
    public String toString() {
        return ccy;
    }
}
