/*
 * Wraps another renderer that paints the cell, then aligns the text of label components to the
 * trailing edge. Any other component is returned unchanged.
 */
package com.mibevo.ui.utils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Wraps a renderer and aligns its label to the trailing edge (for amounts and rates).
 */
public class TrailingAligningTableCellRenderer implements TableCellRenderer {

    private final TableCellRenderer delegate;

    public TrailingAligningTableCellRenderer(TableCellRenderer delegate) {
        this.delegate = delegate;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Component component = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // TRAILING follows the component's orientation: right in left-to-right layouts, left in
        // right-to-left ones.
        if (component instanceof JLabel) {
            ((JLabel) component).setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return component;
    }
}
