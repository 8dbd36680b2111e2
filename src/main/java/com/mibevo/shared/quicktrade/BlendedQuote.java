/*
 * Carries one indicative quote as plain strings. It is filled either all at once through the
 * nine-argument constructor, or field by field through the setters after the empty constructor.
 * The rates are kept exactly as given, with no parsing or checks, so any of them may be null. Both
 * sides start as valid; a side marked invalid keeps its rates, and toString then adds a marker.
 */
package com.mibevo.shared.quicktrade;

import java.util.Date;

/**
 * An indicative quote of a currency pair for one tenor or value date: bid and ask spot, forward
 * points and all-in rate, each side valid or not.
 */
public class BlendedQuote {

    private String ccyPair;
    private String tenor;
    private Date valueDate;
    private String bidSpot;
    private String bidFwdPoints;
    private String bidAllIn;
    private String askSpot;
    private String askFwdPoints;
    private String askAllIn;
    /**
     * Both flags default to true, so a quote built either way counts as valid until setBidValid or
     * setAskValid turns a side off.
     */
    private boolean bidValid = true;
    private boolean askValid = true;

    /**
     * The constructor leaves both validity flags at true.
     */
    public BlendedQuote(String ccyPair, String tenor, Date valueDate, String bidSpot, String bidFwdPoints, String bidAllIn,
            String askSpot, String askFwdPoints, String askAllIn) {
        this.ccyPair = ccyPair;
        this.tenor = tenor;
        this.valueDate = valueDate;
        this.bidSpot = bidSpot;
        this.bidFwdPoints = bidFwdPoints;
        this.bidAllIn = bidAllIn;
        this.askSpot = askSpot;
        this.askFwdPoints = askFwdPoints;
        this.askAllIn = askAllIn;
    }

    /**
     * After this constructor every rate is null until a setter fills it.
     */
    public BlendedQuote() {
    }

    public void setCcyPair(String ccyPair) {
        this.ccyPair = ccyPair;
    }

    public void setTenor(String tenor) {
        this.tenor = tenor;
    }

    public void setBidSpot(String bidSpot) {
        this.bidSpot = bidSpot;
    }

    public void setBidFwdPoints(String bidFwdPoints) {
        this.bidFwdPoints = bidFwdPoints;
    }

    public void setBidAllIn(String bidAllIn) {
        this.bidAllIn = bidAllIn;
    }

    public void setAskSpot(String askSpot) {
        this.askSpot = askSpot;
    }

    public void setAskFwdPoints(String askFwdPoints) {
        this.askFwdPoints = askFwdPoints;
    }

    public void setAskAllIn(String askAllIn) {
        this.askAllIn = askAllIn;
    }

    public String getCcyPair() {
        return ccyPair;
    }

    public String getTenor() {
        return tenor;
    }

    public Date getValueDate() {
        return valueDate;
    }

    public void setValueDate(Date valueDate) {
        this.valueDate = valueDate;
    }

    public String getBidSpot() {
        return bidSpot;
    }

    public String getBidFwdPoints() {
        return bidFwdPoints;
    }

    public String getBidAllIn() {
        return bidAllIn;
    }

    public String getAskSpot() {
        return askSpot;
    }

    public String getAskFwdPoints() {
        return askFwdPoints;
    }

    public String getAskAllIn() {
        return askAllIn;
    }

    public boolean isBidValid() {
        return bidValid;
    }

    public void setBidValid(boolean bidValid) {
        this.bidValid = bidValid;
    }

    public boolean isAskValid() {
        return askValid;
    }

    public void setAskValid(boolean askValid) {
        this.askValid = askValid;
    }

    @Override
    public String toString() {
        // Shows the pair, the tenor and the all-in rates as bid/ask, for example "EURUSD 1M
        // 1.1012/1.1015". A missing value prints as "null", and either side being invalid adds "
        // (invalid)".
        return ccyPair + " " + tenor + " " + bidAllIn + "/" + askAllIn + (bidValid && askValid ? "" : " (invalid)");
    }
}
