/*
 * Records the table's columns, in their order at construction, as a reference list; hiding removes
 * a column from the table's column model while the list keeps it, and showing re-adds it and moves
 * it behind the shown columns that precede it in that list. Each popup trigger on the header
 * builds a fresh menu, so its ticks follow the current state.
 */
package com.mibevo.gui.component.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Lets the user hide and show a table's hideable columns from a pop-up menu on its header. A
 * column shown again goes back to its first position.
 */
public class HideableColumnJTableExtension {

    private final JTable table;
    private final HideableTableModel model;
    private final List<TableColumn> columns = new ArrayList<TableColumn>();

    public HideableColumnJTableExtension(JTable table, HideableTableModel model) {
        this.table = table;
        this.model = model;
        TableColumnModel columnModel = table.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            columns.add(columnModel.getColumn(i));
        }
        // The popup trigger comes on press on some platforms and on release on others, so both are
        // checked.
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showMenu(e);
            }
        });
    }

    private void showMenu(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        createMenu().show(e.getComponent(), e.getX(), e.getY());
    }

    /** A check box per hideable column, ticked while it shows. */
    public JPopupMenu createMenu() {
        JPopupMenu menu = new JPopupMenu();
        // Columns added to the table after construction are not in the list and never get an item.
        for (final TableColumn column : columns) {
            if (!model.isColumnHideable(column.getModelIndex())) {
                continue;
            }
            final JCheckBoxMenuItem item = new JCheckBoxMenuItem(String.valueOf(column.getHeaderValue()).trim(), isShown(column));
            item.addActionListener(e -> setShown(column, item.isSelected()));
            menu.add(item);
        }
        return menu;
    }

    private boolean isShown(TableColumn column) {
        TableColumnModel columnModel = table.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            if (columnModel.getColumn(i) == column) {
                return true;
            }
        }
        return false;
    }

    public void setShown(TableColumn column, boolean shown) {
        TableColumnModel columnModel = table.getColumnModel();
        if (!shown && isShown(column)) {
            columnModel.removeColumn(column);
        } else if (shown && !isShown(column)) {
            columnModel.addColumn(column);
            // Counts the shown columns that precede this one in the reference list; e.g. with A
            // and C shown and B re-added at the end, the count is 1, so B moves from index 2 to 1,
            // giving A, B, C.
            int target = 0;
            for (TableColumn c : columns) {
                if (c == column) {
                    break;
                }
                if (isShown(c)) {
                    target++;
                }
            }
            columnModel.moveColumn(columnModel.getColumnCount() - 1, target);
        }
    }
}
