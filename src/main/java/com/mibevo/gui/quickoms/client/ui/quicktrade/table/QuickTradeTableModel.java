package com.mibevo.gui.quickoms.client.ui.quicktrade.table;

import com.mibevo.gui.quickoms.client.ui.importedit.table.ImportEditTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColumnData;

import java.util.ArrayList;

/**
 * The allocations of an order on a quick-trade ticket, in the import/edit grid's columns (a
 * column's model index is its id there); the ticket does not edit them.
 */
public class QuickTradeTableModel extends ImportEditTableModel {

    public QuickTradeTableModel(ArrayList<ColumnData> columns) {
        super(columns);
        setTableEditable(false);
    }

    /**
     * Counts the columns up to the highest model index. Called once the table no longer creates
     * its columns from the model, since model indexes without a column have no name.
     */
    public void countColumns(ArrayList<ColumnData> columns) {
        int count = 0;
        for (ColumnData column : columns) {
            count = Math.max(count, column.getColumnIndex() + 1);
        }
        setColumnsCount(count);
    }
}
