package com.mibevo.gui.quickoms.client.ui.orderblotter;

import java.awt.Point;

import javax.swing.JTable;

/**
 * A quick-OMS table: its rows are RowData of an AbstractOmsTableModel.
 */
public class AbstractOmsTable extends JTable {

    public AbstractOmsTable(AbstractOmsTableModel model) {
        super(model);
    }

    public void clearTableSelections() {
        clearSelection();
    }

    /** The view column at the point, ignoring cells spanning several columns. */
    public int columnAtPointWithoutCellSpan(Point point) {
        return columnAtPoint(point);
    }
}
