package com.mibevo.car;

import com.mibevo.core.oms2.pta.PTAOrder;
import com.mibevo.core.options.negotiation.PostTradeLifecycleType;

/**
 * What the post-trade operations desk does to a deal.
 */
public enum PTOAction {
    ALLOCATE("Allocate"),
    REBOOK("Cancel and Rebook"),
    CANCEL("Cancel"),
    NONE("");

    private final String name;

    PTOAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * A modify is a rebook, a cancel a cancel, an allocation (or any type of a deal in PTA mode)
     * an allocation; anything else is none.
     */
    public static PTOAction postTradeLifecycleTypeToAction(PostTradeLifecycleType type, PTAOrder order) {
        if (type == PostTradeLifecycleType.MODIFY) {
            return REBOOK;
        }
        if (type == PostTradeLifecycleType.CANCEL) {
            return CANCEL;
        }
        return type == PostTradeLifecycleType.ALLOCATION || (order != null && order.isPTAMode()) ? ALLOCATE : NONE;
    }
}
