package com.mibevo.posttrade.gui.cancelrebook;

import com.mibevo.core.oms2.Allocation;
import com.mibevo.regulatory.enums.MTFTradeCapacity;

/**
 * Writes an allocation's MiFID fields into the server's allocation: the non-price-forming flag,
 * the trade capacity and the IDM; the venue and sec-fin flag are the order's.
 */
public class AllocationMifidParameter implements IMifidParameter {

    private final Allocation allocation;

    public AllocationMifidParameter(Allocation allocation) {
        this.allocation = allocation;
    }

    @Override
    public void setVenue(String venue) {
        // the order's
    }

    @Override
    public void setNonPriceFormingTrade(String nonPriceFormingTrade) {
        allocation.setNonPriceFormingTrade(nonPriceFormingTrade == null || nonPriceFormingTrade.isEmpty() ? null
                : "Y".equals(nonPriceFormingTrade));
    }

    @Override
    public void setSecFinTrans(String secFinTrans) {
        // the order's
    }

    @Override
    public void setTradeCapacity(String tradeCapacity) {
        allocation.setTakerMTFTradeCapacity(tradeCapacity == null || tradeCapacity.isEmpty() ? null
                : MTFTradeCapacity.valueOf(tradeCapacity));
    }

    @Override
    public void setIdmName(String idmName) {
        allocation.setIdmName(idmName);
    }
}
