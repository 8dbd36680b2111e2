/*
 * Presents a view of another table model that shows only the rows a pluggable filter accepts,
 * forwarding cell reads, writes, editability and sort values to the matching underlying rows. The
 * private reindex method builds two lookups, view row to model row and model row to view row. It
 * runs on construction, whenever the filter is replaced or reported changed, and on every event
 * from the wrapped model, after which this model fires its own change event. If the state a filter
 * reads changes, the caller must call filterChanged, since nothing else triggers a rebuild.
 */
package com.mibevo.liquidity.client.ui.utils;

import com.mibevo.liquidity.client.ui.orders.TableSortModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class FilteredTableModel extends AbstractTableModel implements TableSortModel {

    private TableModel tableModel;
    private TableModelListener tableModelListener;
    /**
     * Model row index for each visible row, in model order; its size is this model's row count.
     */
    private Vector<Integer> rowToModelIndex = new Vector<>();
    /**
     * Reverse lookup keyed by model row; rows the filter hides have no entry.
     */
    private Map<Integer, Integer> modelToRowIndex = new HashMap<>();
    private TableRowFilter filter;

    public interface TableRowFilter {
        /**
         * Receives a row index of the wrapped model, not a view row.
         */
        boolean isShown(int row);
    }

    public FilteredTableModel(TableModel tableModel, TableRowFilter filter) {
        this.tableModel = tableModel;
        this.filter = filter;
        tableModelListener = new TableModelHandler();
        tableModel.addTableModelListener(tableModelListener);
        // Must build the initial table's index table.
        reindex();
    }

    public void setFilter(TableRowFilter filter) {
        this.filter = filter;
        reindex();
        fireTableDataChanged();
    }

    public void filterChanged() {
        reindex();
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return (tableModel == null) ? 0 : (rowToModelIndex.size());
    }

    @Override
    public int getColumnCount() {
        return (tableModel == null) ? 0 : tableModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return tableModel.isCellEditable(getModelRow(row), column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(getModelRow(row), column);
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        tableModel.setValueAt(aValue, getModelRow(row), column);
    }

    /**
     * A view row outside the current index makes Vector.get throw ArrayIndexOutOfBoundsException.
     */
    public int getModelRow(int row) {
        return rowToModelIndex.get(row);
    }

    /**
     * Returns -1 for a model row that is hidden or beyond the model's last row.
     */
    public int getFilteredIndexForModelIndex(int row) {
        if(!modelToRowIndex.containsKey(row)) return -1;
        return modelToRowIndex.get(row);
    }

    /**
     * Example: model rows 0 to 4 with a filter accepting 1 and 3 give rowToModelIndex [1, 3] and
     * modelToRowIndex {1=0, 3=1}; with a null filter every row maps to itself.
     */
    private void reindex() {
        rowToModelIndex.clear();
        modelToRowIndex.clear();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            if (filter == null) {
                rowToModelIndex.add(row);
                modelToRowIndex.put(row, row);
            } else {
                if (filter.isShown(row)) {
                    int idxRow = rowToModelIndex.size();
                    rowToModelIndex.add(row);
                    modelToRowIndex.put(row, idxRow);
                }
            }
        }
    }

    private class TableModelHandler implements TableModelListener {

        @Override
        public void tableChanged(TableModelEvent e) {
            reindex();
            // A header-row event signals a structure change and is passed on unchanged; any other
            // event becomes a full data change, because after reindexing the event's row numbers
            // may no longer match view rows.
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                fireTableChanged(e);
            } else {
                fireTableDataChanged();
            }
        }
    }

    @Override
    public Object getSortValueAt(int row, int column) {
        // Prefers the wrapped model's own sort values when it supplies them, after translating the
        // view row to a model row.
        if (tableModel instanceof TableSortModel)
            return ((TableSortModel) tableModel).getSortValueAt(getModelRow(row), column);
        return tableModel.getValueAt(getModelRow(row), column);
    }

    @Override
    public Class<?> getSortColumnClass(int column) {
        if (tableModel instanceof TableSortModel)
            return ((TableSortModel) tableModel).getSortColumnClass(column);
        return tableModel.getColumnClass(column);
    }
}
