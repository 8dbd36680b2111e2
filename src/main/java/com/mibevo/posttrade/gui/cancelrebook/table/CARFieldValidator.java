package com.mibevo.posttrade.gui.cancelrebook.table;

import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.quickoms.client.ui.components.tablecomponents.OmsTextField;
import com.mibevo.posttrade.datamodel.LegAllocation;
import com.mibevo.posttrade.datamodel.RowData;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Checks a value typed into one column of the cancel-and-rebook table, and when it is wrong shows
 * the error message of its key. An amount (0038) must be above zero, and an allocation's no more
 * than its leg's; a percentage of the leg (0042) must be above 0 and at most 100.
 */
public class CARFieldValidator {

    private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("config.UIMessages_postTrade");
    private static final FXAPrice HUNDRED = new FXAPrice("100");

    private final String value;
    private final CARTableModel.ColumnName columnName;
    private final String errorKey;
    private final RowData rowData;
    private final int modelIndex;
    private final OmsTextField textField;
    private final Logger logger;

    public CARFieldValidator(String value, CARTableModel.ColumnName columnName, String errorKey, RowData rowData, int modelIndex,
            OmsTextField textField, Logger logger) {
        this.value = value;
        this.columnName = columnName;
        this.errorKey = errorKey;
        this.rowData = rowData;
        this.modelIndex = modelIndex;
        this.textField = textField;
        this.logger = logger;
    }

    /** @return true when the value is not of this column, or is right for it */
    public boolean validate() {
        if (modelIndex != columnName.ordinal()) {
            return true;
        }
        FXAPrice number = new FXAPrice(value);
        boolean valid = !number.isNaN() && number.compareTo(FXAPrice.FXAPRICE_ZERO) > 0;
        if (valid && columnName == CARTableModel.ColumnName.PERCENT_OF_LEG) {
            valid = number.compareTo(HUNDRED) <= 0;
        } else if (valid && rowData instanceof LegAllocation) {
            valid = number.compareTo(((LegAllocation) rowData).getLeg().getLegAmount()) <= 0;
        }
        if (!valid) {
            String message = MessageFormat.format(MESSAGES.getString(errorKey), value);
            logger.info("Refused " + columnName + " " + value + ": " + message);
            JOptionPane.showMessageDialog(textField, message, "Cancel and Rebook", JOptionPane.ERROR_MESSAGE);
        }
        return valid;
    }
}
