package com.mibevo.regulatory.enums;

/**
 * The capacity in which a customer trades on an MTF.
 */
public enum MTFTradeCapacity {
    DEAL,
    MTCH,
    AOTC;

    public String getName() {
        return name();
    }
}
