/*
 * Holds the six rates of a two-way leg quote as strings, all set once in the constructor; with no
 * setters, the quote cannot change after it is built.
 */
package com.mibevo.shared.quicktrade;

/**
 * A two-way quote of one leg of an RFQ: spot, forward points and all-in rate of each side.
 */
public class RFQQuote {

    private String bidSpot;
    private String bidFwdPoints;
    private String bidAllIn;
    private String askSpot;
    private String askFwdPoints;
    private String askAllIn;

    /**
     * The order is bid spot, forward points and all-in rate, then the same three for ask. Swapping
     * two arguments still compiles, since all six are strings.
     */
    public RFQQuote(String bidSpot, String bidFwdPoints, String bidAllIn, String askSpot, String askFwdPoints, String askAllIn) {
        this.bidSpot = bidSpot;
        this.bidFwdPoints = bidFwdPoints;
        this.bidAllIn = bidAllIn;
        this.askSpot = askSpot;
        this.askFwdPoints = askFwdPoints;
        this.askAllIn = askAllIn;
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
}
