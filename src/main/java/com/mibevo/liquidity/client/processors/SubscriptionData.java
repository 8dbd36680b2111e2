package com.mibevo.liquidity.client.processors;

/**
 * One market data subscription of a quote listener.
 */
public class SubscriptionData {
}
