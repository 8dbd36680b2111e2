/*
 * Turns a blended bid/ask quote into mid values for spot, forward points and all-in, and the
 * result is valid only when both sides are. Value date, origin and tenor are fixed. The rates and
 * validity can later be replaced by user entry or a new spot, and toXMLString renders the current
 * state.
 */
package com.mibevo.gui.data;

import com.mibevo.shared.quicktrade.BlendedQuote;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The mid of an indicative quote for one value date: the average of bid and ask spot, forward
 * points and all-in rate, and where it came from.
 */
public class AverageIndicativeQuote {

    /** Where an average quote came from. */
    public enum Origin {
        OBTAINED_DIRECTLY_FROM_FB,
        BROKEN_CALCULATED_FROM_FB,
        CREATED_INVALID_FOR_ENTER_RATE_DIALOG,
        OBTAINED_VIA_ENTER_IQ_RATES_DIALOG,
        SPOT_RATE_PREPARED_FOR_DIALOG
    }

    private static final BigDecimal TWO = new BigDecimal(2);

    private final Date valueDate;
    private final Origin origin;
    private final String tenor;
    private BigDecimal averageSpot;
    private BigDecimal averageFwdPoints;
    private BigDecimal averageAllIn;
    private boolean valid;

    public AverageIndicativeQuote(BlendedQuote quote, Date valueDate, Origin origin) {
        this.valueDate = valueDate;
        this.origin = origin;
        this.tenor = quote.getTenor();
        this.averageSpot = average(quote.getBidSpot(), quote.getAskSpot());
        this.averageFwdPoints = average(quote.getBidFwdPoints(), quote.getAskFwdPoints());
        this.averageAllIn = average(quote.getBidAllIn(), quote.getAskAllIn());
        // The mid is computed from both strings whatever their validity.
        this.valid = quote.isBidValid() && quote.isAskValid();
    }

    public AverageIndicativeQuote(BlendedQuote quote, Date valueDate) {
        this(quote, valueDate, Origin.OBTAINED_DIRECTLY_FROM_FB);
    }

    /** A copy of the quote with another origin. */
    public AverageIndicativeQuote(AverageIndicativeQuote quote, Origin origin) {
        // BigDecimals are immutable and setRates swaps references, so the copy and its source
        // change rates independently.
        this.valueDate = quote.valueDate;
        this.origin = origin;
        this.tenor = quote.tenor;
        this.averageSpot = quote.averageSpot;
        this.averageFwdPoints = quote.averageFwdPoints;
        this.averageAllIn = quote.averageAllIn;
        this.valid = quote.valid;
    }

    /**
     * Halves the sum of both parsed strings to 16 significant digits and strips trailing zeros:
     * bid 1.2340 and ask 1.2360 give 2.4700 / 2 = 1.235. A non-numeric string throws
     * NumberFormatException.
     */
    private static BigDecimal average(String bid, String ask) {
        return new BigDecimal(bid).add(new BigDecimal(ask)).divide(TWO, MathContext.DECIMAL64).stripTrailingZeros();
    }

    public Date getValueDate() {
        return valueDate;
    }

    public Origin getOrigin() {
        return origin;
    }

    /**
     * Exact, case-sensitive match on the source quote's tenor.
     */
    public boolean isSpot() {
        return "SPOT".equals(tenor);
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public BigDecimal getAverageSpot() {
        return averageSpot;
    }

    public BigDecimal getAverageFwdPoints() {
        return averageFwdPoints;
    }

    public BigDecimal getAverageAllIn() {
        return averageAllIn;
    }

    /** Sets the rates the user entered; the all-in rate is spot plus points. */
    public void setRates(BigDecimal spot, BigDecimal fwdPoints) {
        averageSpot = spot;
        averageFwdPoints = fwdPoints;
        // Spot 1.1000 plus points 0.0025 gives all-in 1.1025; the sum takes the larger scale of
        // the two.
        averageAllIn = spot.add(fwdPoints);
    }

    /** Moves the quote to a new spot rate, keeping its forward points. */
    public void updateSpotRate(BigDecimal spot) {
        // Keeps the current points: spot 1.2000 with points 0.0030 makes all-in 1.2030.
        setRates(spot, averageFwdPoints);
    }

    public String toXMLString() {
        // The value date prints as yyyyMMdd, or empty when null. toPlainString keeps stripped
        // rates out of exponent form, so 1E+2 prints as 100.
        return "<iq valueDate=\"" + (valueDate == null ? "" : new SimpleDateFormat("yyyyMMdd").format(valueDate)) + "\" origin=\""
                + origin + "\" valid=\"" + valid + "\" spot=\"" + averageSpot.toPlainString() + "\" points=\""
                + averageFwdPoints.toPlainString() + "\" allIn=\"" + averageAllIn.toPlainString() + "\"/>";
    }

    @Override
    public String toString() {
        return toXMLString();
    }
}
