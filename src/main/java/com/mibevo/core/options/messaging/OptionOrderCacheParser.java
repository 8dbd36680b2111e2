package com.mibevo.core.options.messaging;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.options.negotiation.CacheStatus;
import com.mibevo.core.options.negotiation.OptionOrderCacheRequestReturn;

/**
 * Reads the answers of the server's order store to lock, release and delete requests.
 */
public final class OptionOrderCacheParser {

    private OptionOrderCacheParser() {
    }

    /** Fields the message lacks keep the values the result already has. */
    public static void parseCacheResponseMessage(MessageParser p, OptionOrderCacheRequestReturn result) {
        Long orderId = p.findLongTag(OptionOrderParser.ORDER_ID);
        if (orderId != null) {
            result.setOrderId(orderId);
        }
        CacheStatus previous = p.getEnum(CacheStatus.class, OptionOrderParser.PREVIOUS_CACHE_STATUS);
        if (previous != null) {
            result.setPreviousStatus(previous);
        }
        CacheStatus current = p.getEnum(CacheStatus.class, OptionOrderParser.CACHE_STATUS);
        if (current != null) {
            result.setCurrentStatus(current);
        }
        result.setSuccessful(p.getBoolean(OptionOrderParser.SUCCESS));
    }
}
