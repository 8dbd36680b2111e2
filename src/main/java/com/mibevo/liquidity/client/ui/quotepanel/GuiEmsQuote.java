package com.mibevo.liquidity.client.ui.quotepanel;

/**
 * One order of an order book as the screens show it: its price and size, as text and as numbers.
 */
public class GuiEmsQuote {

    private final String price;
    private final double mathSize;
    private final String quantityIndicator;
    private final boolean owner;

    public GuiEmsQuote(String price, double mathSize, String quantityIndicator, boolean owner) {
        this.price = price;
        this.mathSize = mathSize;
        this.quantityIndicator = quantityIndicator;
        this.owner = owner;
    }

    public String getPrice() {
        return price;
    }

    public double getMathPrice() {
        return price == null || price.isEmpty() ? 0 : Double.parseDouble(price);
    }

    public double getMathSize() {
        return mathSize;
    }

    /** "+" when the order shows part of its size. */
    public String getQuantityIndicator() {
        return quantityIndicator;
    }

    /** Whether the order is one of the user's own. */
    public boolean isOwner() {
        return owner;
    }
}
