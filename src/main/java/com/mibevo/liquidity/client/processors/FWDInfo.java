package com.mibevo.liquidity.client.processors;

/**
 * Forward information the market data engine sends for a subscribed pair.
 */
public class FWDInfo {
}
