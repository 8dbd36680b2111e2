package com.mibevo.gui.quickoms.client.ui.components.tablecomponents;

import com.mibevo.gui.trading.Ccys8bit;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JTextField;

/**
 * A table field for an amount of the dealt currency: updateText writes it grouped, with the
 * currency's decimal places, reading "k" and "m" as thousands and millions (1.5m, 250k).
 */
public class OmsAmountField extends JTextField {

    private static final long serialVersionUID = 1L;

    private int dealtCurrency;

    public void setDealtCurrency(int dealtCurrency) {
        this.dealtCurrency = dealtCurrency;
    }

    /** Rewrites the text as an amount; text that is not one is left as it is. */
    public void updateText() {
        String text = getText().replace(",", "").trim().toLowerCase(Locale.UK);
        BigDecimal factor = BigDecimal.ONE;
        if (text.endsWith("k") || text.endsWith("m")) {
            factor = BigDecimal.valueOf(text.endsWith("k") ? 1000 : 1000000);
            text = text.substring(0, text.length() - 1);
        }
        try {
            int dps = QtRefPrefDataUtils.getCcyDPS(Ccys8bit.ccyToString(dealtCurrency));
            BigDecimal amount = new BigDecimal(text).multiply(factor).setScale(dps, RoundingMode.HALF_UP);
            DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.UK));
            format.setMinimumFractionDigits(dps);
            format.setMaximumFractionDigits(dps);
            setText(format.format(amount));
        } catch (NumberFormatException e) {
            // not an amount: kept for the validation to report
        }
    }
}
