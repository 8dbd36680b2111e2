package com.mibevo.liquidity.client.processors;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Numbers the market data subscriptions of the session.
 */
public final class SubscriptionInfo {

    private static final AtomicLong lastId = new AtomicLong();

    private SubscriptionInfo() {
    }

    /** A subscription id not used before in this session, e.g. "MD7". */
    public static String getNextSubscriptinId() {
        return "MD" + lastId.incrementAndGet();
    }
}
