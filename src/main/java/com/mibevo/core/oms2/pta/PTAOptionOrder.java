/*
 * Wraps an option order as a PTA order: the two flags go to PTAOrder, and getDealType always
 * answers OPTION.
 */
package com.mibevo.core.oms2.pta;

import com.mibevo.core.options.OptionOrder;

/**
 * A PTA option deal: its option order.
 */
public class PTAOptionOrder extends PTAOrder {

    private final OptionOrder order;

    public PTAOptionOrder(OptionOrder order, boolean ptaMode, boolean appSupport) {
        super(ptaMode, appSupport);
        this.order = order;
    }

    public OptionOrder getOrder() {
        return order;
    }

    @Override
    public PTADealType getDealType() {
        return PTADealType.OPTION;
    }
}
