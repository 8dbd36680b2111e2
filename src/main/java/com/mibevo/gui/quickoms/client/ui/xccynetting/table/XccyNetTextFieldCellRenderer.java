/*
 * Renders a netting-table cell with the shared text-field look, then rewrites the amount column of
 * rows that carry an amount. A net of zero reads "-", and an amount that XccyNetUtils finds
 * different from the actual one gets a "* " prefix. getInstance hands out one lazily created
 * shared instance.
 */
package com.mibevo.gui.quickoms.client.ui.xccynetting.table;

import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TextFieldCellRenderer;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a text cell of a CT RFQ or CT FIX tab: a netted amount of zero as "-", and one that
 * differs from the requirement's own amount (dealt in the other currency) marked "* ".
 */
public class XccyNetTextFieldCellRenderer extends TextFieldCellRenderer {

    private static XccyNetTextFieldCellRenderer instance;

    public static synchronized TableCellRenderer getInstance() {
        if (instance == null) {
            instance = new XccyNetTextFieldCellRenderer();
        }
        return instance;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        // The superclass call sets the formatted text first. The prefix below is added to that
        // text, so "1,000" becomes "* 1,000".
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        RowData rowData = (RowData) ((AbstractOmsTableModel) table.getModel()).getElementAt(row);
        // Rows whose original amount string is empty keep the superclass text. The zero check
        // comes first, so a zero net shows "-" even when it differs from the actual amount.
        if (table.convertColumnIndexToModel(column) == TableConst.AMOUNT && !rowData.getAmountAsOriginalString().isEmpty()) {
            if (rowData.getAmountAsBigDecimal() != null && rowData.getAmountAsBigDecimal().signum() == 0) {
                setText("-");
            } else if (XccyNetUtils.isAmountDifferentFromActual(rowData)) {
                setText("* " + getText());
            }
        }
        return this;
    }
}
