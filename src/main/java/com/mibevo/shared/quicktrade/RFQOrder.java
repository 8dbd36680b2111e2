package com.mibevo.shared.quicktrade;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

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

    private List<RFQLeg> legs = new ArrayList<RFQLeg>();
    private String diffCurrency;
    private String diffAmount;
    private String diffSpotRate;

    public RFQOrder() {
    }

    public RFQOrder(String provider, List<RFQLeg> legs) {
        this.provider = provider;
        this.legs = legs;
    }

    /** The legs of the quote, as the provider priced them. */
    public List<RFQLeg> getRFQLegs() {
        return legs;
    }

    /** The currency the difference to the indicative quote is counted in. */
    public String getDiffCurrency() {
        return diffCurrency;
    }

    public void setDiffCurrency(String diffCurrency) {
        this.diffCurrency = diffCurrency;
    }

    /** The difference to the indicative quote in the difference currency; null until the server counts it. */
    public String getDiffAmount() {
        return diffAmount;
    }

    public void setDiffAmount(String diffAmount) {
        this.diffAmount = diffAmount;
    }

    /** The mid spot rate of the difference currency against the contra currency. */
    public void setDiffSpotRate(String diffSpotRate) {
        this.diffSpotRate = diffSpotRate;
    }

    @Override
    public String toString() {
        return provider + " " + allInRate;
    }
}
