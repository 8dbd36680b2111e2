package com.mibevo.liquidity.client.ui.matchgrid;

/**
 * The best price of a side of a book, the quantity at it and whether the user has an order there.
 */
public class BestPriceQuantity {

    /** "" when the side is empty. */
    public String bestPrice = "";

    public String bestQuantity = "";

    public boolean owner;
}
