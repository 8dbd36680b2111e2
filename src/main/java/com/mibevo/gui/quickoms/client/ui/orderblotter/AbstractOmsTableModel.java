package com.mibevo.gui.quickoms.client.ui.orderblotter;

import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColorProvider;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The model of a quick-OMS table: one RowData a row.
 */
public abstract class AbstractOmsTableModel extends AbstractTableModel {

    /** The row's RowData. */
    public abstract Object getElementAt(int row);

    /** The rows that sum up an order. */
    public abstract List getSummaryElements();

    public abstract ColorProvider getColorProvider();
}
