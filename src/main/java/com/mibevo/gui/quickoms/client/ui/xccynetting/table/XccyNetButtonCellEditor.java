/*
 * One shared editor for the view column. getTableCellEditorComponent records the model and row of
 * the cell being edited and returns a single button. A click stops editing and asks that model to
 * toggle the row's view.
 */
package com.mibevo.gui.quickoms.client.ui.xccynetting.table;

import com.mibevo.gui.quickoms.client.ui.builder.RowData;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The view button of an order's row in a CT RFQ or CT FIX tab: shows or hides its requirements.
 */
public class XccyNetButtonCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static XccyNetButtonCellEditor instance;

    private final JButton button = new JButton();
    /**
     * These are fields of the shared instance, so they hold whichever cell was opened for editing
     * last.
     */
    private XccyNettingTableModel model;
    private RowData rowData;

    private XccyNetButtonCellEditor() {
        button.setBorderPainted(false);
        button.addActionListener(e -> {
            // Editing stops first, so the table leaves edit mode before the model acts on the row.
            fireEditingStopped();
            model.toggleView(rowData);
        });
    }

    public static synchronized TableCellEditor getInstance() {
        if (instance == null) {
            instance = new XccyNetButtonCellEditor();
        }
        return instance;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        model = (XccyNettingTableModel) table.getModel();
        rowData = (RowData) model.getElementAt(row);
        return button;
    }

    @Override
    public Object getCellEditorValue() {
        // The button holds no value of its own; the click's effect is the toggle.
        return null;
    }
}
