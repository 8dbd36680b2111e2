package com.mibevo.shared.quicktrade;

/**
 * One leg of an RFQ order: what the taker deals and the quote of the leg.
 */
public class RFQLeg {

    private String ccyPair;
    private String dealtCCY;
    private String dealtAmount;
    private boolean takerBuysBase;
    private RFQQuote rfqQuote;
    /** The all-in rate the leg was dealt at, on an IQ RFQ order. */
    private String dealtAllIn;

    public RFQLeg(String ccyPair, String dealtCCY, String dealtAmount, boolean takerBuysBase, RFQQuote rfqQuote) {
        this.ccyPair = ccyPair;
        this.dealtCCY = dealtCCY;
        this.dealtAmount = dealtAmount;
        this.takerBuysBase = takerBuysBase;
        this.rfqQuote = rfqQuote;
    }

    public String getCcyPair() {
        return ccyPair;
    }

    public String getDealtCCY() {
        return dealtCCY;
    }

    public String getDealtAmount() {
        return dealtAmount;
    }

    public boolean isTakerBuysBase() {
        return takerBuysBase;
    }

    public RFQQuote getRfqQuote() {
        return rfqQuote;
    }

    public String getDealtAllIn() {
        return dealtAllIn;
    }

    public void setDealtAllIn(String dealtAllIn) {
        this.dealtAllIn = dealtAllIn;
    }
}
