package com.mibevo.ui.utils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the tree column of a tree table, and keeps the tree so that the column's header can
 * expand or collapse every row.
 */
public class ExpandCollapseTableCellRenderer implements TableCellRenderer {

    private final TableCellRenderer delegate;
    private final JTree tree;

    public ExpandCollapseTableCellRenderer(TableCellRenderer delegate, JTree tree) {
        this.delegate = delegate;
        this.tree = tree;
    }

    public JTree getTree() {
        return tree;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        return delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
