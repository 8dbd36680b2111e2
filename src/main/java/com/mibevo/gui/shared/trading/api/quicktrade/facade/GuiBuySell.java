package com.mibevo.gui.shared.trading.api.quicktrade.facade;

/**
 * The side of a requirement: "B" buys, "S" sells the dealt currency.
 */
public enum GuiBuySell {
    BUY("B"),
    SELL("S");

    private final String name;

    GuiBuySell(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isBuy() {
        return this == BUY;
    }

    /** @return the side of that name ("B"/"S", any case), or null */
    public static GuiBuySell getInstance(String name) {
        return BUY.name.equalsIgnoreCase(name) ? BUY : SELL.name.equalsIgnoreCase(name) ? SELL : null;
    }

    @Override
    public String toString() {
        return name;
    }
}
