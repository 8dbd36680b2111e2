/*
 * Commits an edit as soon as an item is chosen. stopCellEditing compares the chosen text with the
 * cell's, cancels when they match, and otherwise writes the value. It then records the column as
 * modified on the row, redraws the table and announces a modified change through CARController.
 * Subclasses must set table, row, column, rowData and modelIndex in getTableCellEditorComponent
 * before an edit can stop.
 */
package com.mibevo.posttrade.gui.cancelrebook.table;

import com.mibevo.gui.component.treetable.TreeTableModelAdapter;
import com.mibevo.posttrade.datamodel.Deal;
import com.mibevo.posttrade.gui.cancelrebook.CARController;
import com.mibevo.posttrade.gui.cancelrebook.actions.EventType;

import javax.swing.JComboBox;

/**
 * Base of the table's combo editors: an editable combo; choosing an item ends the edit, which
 * then updates the rows as the text editor does.
 */
public abstract class CARComboBoxCellEditor extends CARTableCellEditor {

    private static final long serialVersionUID = 1L;

    protected JComboBox<Object> comboBox = new JComboBox<Object>();

    protected CARComboBoxCellEditor() {
        comboBox.setEditable(true);
        comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        comboBox.addActionListener(e -> {
            // Filling or selecting items while a subclass prepares the combo happens before the
            // table makes it its editor, so this check keeps those events from ending an edit.
            if (table != null && table.getCellEditor() == this && "comboBoxChanged".equals(e.getActionCommand())) {
                stopCellEditing();
            }
        });
    }

    /** Selects the value. */
    protected void setCombobox(Deal deal, Object value, Boolean isSelected) {
        comboBox.setSelectedItem(value);
    }

    @Override
    public Object getCellEditorValue() {
        return comboBox.getSelectedItem();
    }

    @Override
    public boolean stopCellEditing() {
        Object selected = getCellEditorValue();
        String value = selected == null ? "" : selected.toString();
        Object current = table.getValueAt(row, column);
        // A null choice and a null cell both count as "", so picking the value already shown
        // cancels the edit and marks nothing as modified.
        if (value.equals(current == null ? "" : current.toString())) {
            cancelCellEditing();
            return true;
        }
        // The table writes the value through its model first; then the change spreads to the
        // related rows and the column is recorded as modified with that value.
        fireEditingStopped();
        propagateChanges(rowData, value);
        rowData.setModifiedFieldsMap(value, modelIndex);
        ((TreeTableModelAdapter) table.getModel()).fireTableDataChanged();
        table.repaint();
        CARController.getInstance().fireCARChangedEvent(EventType.FIELDS_VALUE_CHANGED, null, true);
        return true;
    }

    @Override
    public void cancelCellEditing() {
        // Nothing is written back or marked as modified.
        fireEditingCanceled();
    }
}
