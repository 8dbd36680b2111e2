package com.mibevo.core.oms2.pta;

import com.mibevo.core.oms2.BaseOrder;

/**
 * A PTA cash deal: its core order with the legs and allocations.
 */
public class PTACashOrder extends PTAOrder {

    private final BaseOrder order;

    public PTACashOrder(BaseOrder order, boolean ptaMode, boolean appSupport) {
        super(ptaMode, appSupport);
        this.order = order;
    }

    public BaseOrder getOrder() {
        return order;
    }

    @Override
    public PTADealType getDealType() {
        return PTADealType.CASH;
    }
}
