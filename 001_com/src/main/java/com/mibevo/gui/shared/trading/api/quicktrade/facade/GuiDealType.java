package com.mibevo.gui.shared.trading.api.quicktrade.facade;

/**
 * The deal types the trading screens offer.
 */
public enum GuiDealType {
    SPOT,
    FORWARD,
    SSP,
    SWAP;

    /** @return the deal type of that name, or null */
    public static GuiDealType getInstance(String name) {
        for (GuiDealType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
