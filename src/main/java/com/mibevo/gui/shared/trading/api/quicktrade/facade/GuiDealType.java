package com.mibevo.gui.shared.trading.api.quicktrade.facade;

/**
 * The deal types the trading screens offer.
 */
public enum GuiDealType {
    SPOT("Spot"),
    FORWARD("Forward"),
    SSP("SSP"),
    SWAP("Swap");

    private final String name;

    GuiDealType(String name) {
        this.name = name;
    }

    /** @return the deal type of that name, or null */
    public static GuiDealType getInstance(String name) {
        for (GuiDealType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public boolean isSwap() {
        return this == SWAP;
    }

    /** These types are deliverable; an order is non-deliverable by its fixing date (IOrder.isNdfType). */
    public boolean isNdf() {
        return false;
    }
}
