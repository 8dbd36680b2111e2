package com.mibevo.shared.quicktrade;

import java.math.BigDecimal;

/**
 * One provider's quote in an order's RFQ: the rates it deals the order at.
 */
public class RFQOrder {

    private String provider;
    private BigDecimal spotRate;
    private BigDecimal fwdPoints;
    private BigDecimal allInRate;

    public String getProvider() {
        return provider;
    }

    public BigDecimal getSpotRate() {
        return spotRate;
    }

    public BigDecimal getFwdPoints() {
        return fwdPoints;
    }

    public BigDecimal getAllInRate() {
        return allInRate;
    }

    @Override
    public String toString() {
        return provider + " " + allInRate;
    }
}
