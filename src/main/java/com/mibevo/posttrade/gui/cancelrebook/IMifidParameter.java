package com.mibevo.posttrade.gui.cancelrebook;

/**
 * Where a deal's MiFID fields are written back: its order or an allocation.
 */
public interface IMifidParameter {

    void setVenue(String venue);

    /** "Y", "N" or "". */
    void setNonPriceFormingTrade(String nonPriceFormingTrade);

    void setSecFinTrans(String secFinTrans);

    void setTradeCapacity(String tradeCapacity);

    /** The investment decision maker of an MTF deal. */
    void setIdmName(String idmName);
}
