/*
 * Opens or closes the rows under the summary row at a model row fixed when the action is made,
 * through BlotterTableModel.toggleView.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTableModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The arrow of a summary row: shows or hides the order's requirements.
 */
public class ViewButtonAction extends AbstractAction {

    private final AbstractOmsTable table;
    private final int row;

    public ViewButtonAction(AbstractOmsTable table, int row, int column) {
        this.table = table;
        this.row = row;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BlotterTableModel model = (BlotterTableModel) table.getModel();
        RowData rowData = (RowData) model.getElementAt(row);
        // The button editor is cancelled first because toggleView replaces the rows, and in the
        // dealt-currency views it does not cancel editing itself.
        ActionHelper.cancelEditing(table);
        model.toggleView(rowData);
    }
}
