package com.mibevo.liquidity.client.processors;

/**
 * Processes the market-data responses of the liquidity client; keeps how long the latest ones
 * took.
 */
public class ResponseProcessor {

    private static final Timepoints PROCESSING_DELAYS = new Timepoints(100);

    public static Timepoints getProcessingDelays() {
        return PROCESSING_DELAYS;
    }
}
