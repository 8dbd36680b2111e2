package com.mibevo.gui.quickoms.client.ui.components.tablecomponents;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JTextField;

/**
 * A text cell of the quick-OMS tables: at most a given length, or a number within limits.
 */
public class OmsTextField extends JTextField {

    public static final int TEXTFIELD_SIZE = 30;
    public static final int ORDER_ID_SIZE = 20;
    public static final int SOURCE_ID_SIZE = 20;
    public static final int REMARKS_SIZE = 60;

    private int length;
    private double minValue = -Double.MAX_VALUE;
    private double maxValue = Double.MAX_VALUE;
    private int dps = -1;
    private boolean groupSeparator;

    public OmsTextField(int length, boolean selectAllOnFocus) {
        this.length = length;
    }

    public OmsTextField(boolean selectAllOnFocus) {
        this(TEXTFIELD_SIZE, selectAllOnFocus);
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    /** Makes the field a number field. */
    public void setFormatData(double minValue, double maxValue, int dps, boolean groupSeparator) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.dps = dps;
        this.groupSeparator = groupSeparator;
    }

    /** The text, or for a number field the number within its limits written with its decimal places; "" when not one. */
    public String getValue() {
        String text = getText().replace(",", "").trim();
        if (dps < 0) {
            return text.length() > length ? text.substring(0, length) : text;
        }
        try {
            BigDecimal value = new BigDecimal(text);
            if (value.doubleValue() < minValue || value.doubleValue() > maxValue) {
                return "";
            }
            DecimalFormat format = new DecimalFormat(groupSeparator ? "#,##0" : "0", DecimalFormatSymbols.getInstance(Locale.US));
            format.setMinimumFractionDigits(dps);
            format.setMaximumFractionDigits(dps);
            return format.format(value);
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
