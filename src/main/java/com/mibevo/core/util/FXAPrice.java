package com.mibevo.core.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A mutable decimal price or amount with a number of decimal places. A value that is missing or
 * cannot be parsed is NaN. setScale changes the value in place.
 */
public class FXAPrice implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** Zero. */
    public static final FXAPrice FXAPRICE_ZERO = new FXAPrice("0");

    /** Null means NaN. */
    private BigDecimal value;

    public FXAPrice(long value, short dps) {
        this.value = BigDecimal.valueOf(value).setScale(dps);
    }

    /** A copy of the price rounded half up to the decimal places. */
    public FXAPrice(FXAPrice price, short dps) {
        this.value = price.value == null ? null : price.value.setScale(dps, RoundingMode.HALF_UP);
    }

    /** Parses the text (commas allowed); empty or bad text gives NaN. */
    public FXAPrice(String text) {
        this.value = parse(text);
    }

    public FXAPrice(String text, int dps) {
        this(text);
        setScale(dps, BigDecimal.ROUND_HALF_UP);
    }

    /** Parses the text and rounds it to the decimal places, with a BigDecimal rounding mode. */
    public FXAPrice(String text, int dps, int roundingMode) {
        this(text);
        setScale(dps, roundingMode);
    }

    public FXAPrice(BigDecimal value) {
        this.value = value;
    }

    private static BigDecimal parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new BigDecimal(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The difference a - b, with the larger of their decimal places. */
    public static FXAPrice subtract(FXAPrice a, FXAPrice b) {
        if (a.value == null || b.value == null) {
            return new FXAPrice((BigDecimal) null);
        }
        return new FXAPrice(a.value.subtract(b.value));
    }

    /** Rounds in place to the decimal places, with a BigDecimal rounding mode (4 = half up). */
    public void setScale(int dps, int roundingMode) {
        if (value != null) {
            value = value.setScale(dps, RoundingMode.valueOf(roundingMode));
        }
    }

    /** Changes the sign in place. */
    public void negate() {
        if (value != null) {
            value = value.negate();
        }
    }

    public BigDecimal toBigDecimal() {
        return value;
    }

    public double doubleValue() {
        return value == null ? Double.NaN : value.doubleValue();
    }

    public boolean isZero() {
        return value != null && value.signum() == 0;
    }

    public boolean isNaN() {
        return value == null;
    }

    /**
     * @param grouping with thousands separators
     * @param stripZeros without trailing zeros after the decimal point
     * @return the text, empty for NaN
     */
    public String toString(boolean grouping, boolean stripZeros) {
        if (value == null) {
            return "";
        }
        BigDecimal v = stripZeros ? value.stripTrailingZeros() : value;
        int dps = Math.max(0, v.scale());
        DecimalFormat format = new DecimalFormat(grouping ? "#,##0" : "0", DecimalFormatSymbols.getInstance(Locale.UK));
        format.setMinimumFractionDigits(dps);
        format.setMaximumFractionDigits(dps);
        return format.format(v);
    }

    @Override
    public String toString() {
        return value == null ? "" : value.toPlainString();
    }

    @Override
    public FXAPrice clone() {
        return new FXAPrice(value);
    }

    /** Adds the price to this one in place; NaN when either is. */
    public FXAPrice add(FXAPrice price) {
        value = value == null || price == null || price.value == null ? null : value.add(price.value);
        return this;
    }

    /** Subtracts the price from this one in place; NaN when either is. */
    public FXAPrice subtract(FXAPrice price) {
        value = value == null || price == null || price.value == null ? null : value.subtract(price.value);
        return this;
    }

    /** Multiplies this one by the price in place; NaN when either is. */
    public FXAPrice multiply(FXAPrice price) {
        value = value == null || price == null || price.value == null ? null : value.multiply(price.value);
        return this;
    }

    /** Divides this one by the price in place, to the decimal places; NaN when either is or for zero. */
    public FXAPrice divide(FXAPrice price, int dps, int roundingMode) {
        value = value == null || price == null || price.value == null || price.value.signum() == 0 ? null
                : value.divide(price.value, dps, RoundingMode.valueOf(roundingMode));
        return this;
    }

    /** Makes this one its absolute value, in place. */
    public FXAPrice abs() {
        value = value == null ? null : value.abs();
        return this;
    }

    /** -1, 0 or 1 as this one is below, equal to or above the price; NaN counts as below. */
    public int compareTo(FXAPrice price) {
        if (value == null || price == null || price.value == null) {
            return value == null && (price == null || price.value == null) ? 0 : value == null ? -1 : 1;
        }
        return value.compareTo(price.value);
    }

    /** As compareTo, both rounded half up to the decimal places first. */
    public int compareTo(FXAPrice price, int dps) {
        return new FXAPrice(this, (short) dps).compareTo(new FXAPrice(price, (short) dps));
    }
}
