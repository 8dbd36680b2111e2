/*
 * Renders a lock column from LockedType values. Every cell starts blank, so None, null or any
 * other value shows nothing.
 */
package com.mibevo.ui.utils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a row's LockedType: "Me" in green when the user holds the lock, "Lock" in red when
 * someone else does.
 */
public class LockTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // An empty string is passed instead of the value so the default renderer never prints the
        // enum name; the text is set below.
        super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
        setHorizontalAlignment(SwingConstants.CENTER);
        // The tooltip is reset on each call because one component paints every cell, and a locked
        // row's tooltip would otherwise carry over. The colour needs no reset because the
        // superclass call sets the foreground again.
        setToolTipText(null);
        if (value == LockedType.LockedByMe) {
            setText("Me");
            setForeground(new Color(0, 120, 0));
            setToolTipText("Locked by you");
        } else if (value == LockedType.LockedByOthers) {
            setText("Lock");
            setForeground(Color.RED);
            setToolTipText("Locked by another user");
        }
        return this;
    }
}
