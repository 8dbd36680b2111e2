package com.mibevo.liquidity.client.ui.quote;

/**
 * A quote that knows whether its last best prices moved up.
 */
public interface TickSensitive {

    boolean isBidUpTick();

    boolean isOfferUpTick();
}
