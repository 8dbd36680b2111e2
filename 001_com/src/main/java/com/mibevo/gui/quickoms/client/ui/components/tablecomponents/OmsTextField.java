package com.mibevo.gui.quickoms.client.ui.components.tablecomponents;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * A table text field that takes at most its length in characters; a numeric one takes only a
 * number, and once given its format data, gives its value rounded and grouped.
 */
public class OmsTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    public static final int TEXTFIELD_SIZE = 50;
    public static final int SOURCE_ID_SIZE = 30;
    public static final int REMARKS_SIZE = 100;

    private int length;
    private boolean numeric;
    private double min;
    private double max;
    private int dps = -1;
    private boolean groupSeparator;

    public OmsTextField(boolean numeric) {
        this(TEXTFIELD_SIZE, numeric);
    }

    public OmsTextField(int length, boolean numeric) {
        this.length = length;
        this.numeric = numeric;
        ((PlainDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void replace(FilterBypass fb, int offset, int removed, String text, AttributeSet attrs)
                    throws BadLocationException {
                String current = fb.getDocument().getText(0, fb.getDocument().getLength());
                String next = current.substring(0, offset) + (text == null ? "" : text) + current.substring(offset + removed);
                if (next.length() <= OmsTextField.this.length && (!OmsTextField.this.numeric || next.matches("-?[0-9,]*\\.?[0-9]*"))) {
                    super.replace(fb, offset, removed, text, attrs);
                }
            }

            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException {
                replace(fb, offset, 0, text, attrs);
            }
        });
    }

    /** The most characters the field takes. */
    public void setLength(int length) {
        this.length = length;
    }

    /** Makes the field numeric, its value between min and max (when max is above min). */
    public void setFormatData(double min, double max, int dps, boolean groupSeparator) {
        this.numeric = true;
        this.min = min;
        this.max = max;
        this.dps = dps;
        this.groupSeparator = groupSeparator;
    }

    /**
     * @return the text; for a formatted field the number rounded to its decimal places, or "" when
     *         it is not a number in range
     */
    public String getValue() {
        String text = getText().replace(",", "").trim();
        if (dps < 0 || text.isEmpty()) {
            return getText();
        }
        try {
            BigDecimal value = new BigDecimal(text).setScale(dps, RoundingMode.HALF_UP);
            if (max > min && (value.doubleValue() < min || value.doubleValue() > max)) {
                return "";
            }
            DecimalFormat format = new DecimalFormat(groupSeparator ? "#,##0" : "0", DecimalFormatSymbols.getInstance(Locale.UK));
            format.setMinimumFractionDigits(dps);
            format.setMaximumFractionDigits(dps);
            return format.format(value);
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
