package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.liquidity.client.ui.matchgrid.DepthQuote;

import java.util.ArrayList;

/**
 * An order book quote: its book with the levels of one price merged.
 */
public interface OrderbookQuote extends TickSensitive {

    ArrayList<DepthQuote> getCollapsedDobBids();

    ArrayList<DepthQuote> getCollapsedDobOffers();
}
