package com.mibevo.liquidity.client.ui.matchgrid;

/**
 * Told of the changes of the matching grid's quotes.
 */
public interface MatchingGridEventListener {

    void actionPerformed(MatchingGridEvent event);
}
