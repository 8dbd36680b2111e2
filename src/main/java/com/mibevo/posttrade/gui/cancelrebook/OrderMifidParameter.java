/*
 * Writes the venue, non-price-forming flag, sec-fin flag and trade capacity unchanged onto the
 * order. setIdmName writes nothing here. AllocationMifidParameter, conversely, writes the IDM and
 * ignores the venue and sec-fin flag. A caller therefore needs both kinds of target for a deal's
 * full set of fields.
 */
package com.mibevo.posttrade.gui.cancelrebook;

import com.mibevo.core.oms2.BaseOrder;

/**
 * Writes a deal's MiFID fields into its order.
 */
public class OrderMifidParameter implements IMifidParameter {

    private final BaseOrder order;

    public OrderMifidParameter(BaseOrder order) {
        this.order = order;
    }

    @Override
    public void setVenue(String venue) {
        order.setRegVenue(venue);
    }

    @Override
    public void setNonPriceFormingTrade(String nonPriceFormingTrade) {
        order.setNonPriceFormingTrade(nonPriceFormingTrade);
    }

    @Override
    public void setSecFinTrans(String secFinTrans) {
        order.setSecFinTrans(secFinTrans);
    }

    @Override
    public void setTradeCapacity(String tradeCapacity) {
        order.setTradeCapacity(tradeCapacity);
    }

    @Override
    public void setIdmName(String idmName) {
        // the allocations'
    }
}
