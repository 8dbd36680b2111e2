/*
 * Renders a netting-table cell with the shared text-field look. In the view column of an order's
 * summary row, it then adds a centred arrow: east when the row's state is 10, which the table
 * model sets for an order whose requirements are hidden, and south otherwise. getInstance hands
 * out one lazily created shared instance.
 */
package com.mibevo.gui.quickoms.client.ui.xccynetting.table;

import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.OMSArrowIcon;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TextFieldCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the view and status cells of a CT RFQ or CT FIX tab: an order's arrow, pointing down
 * while its requirements are shown.
 */
public class XccyNetButtonCellRenderer extends TextFieldCellRenderer {

    private static XccyNetButtonCellRenderer instance;

    private final OMSArrowIcon east = new OMSArrowIcon(Color.black, SwingConstants.EAST, 4);
    private final OMSArrowIcon south = new OMSArrowIcon(Color.black, SwingConstants.SOUTH, 4);

    /**
     * Synchronized, so two threads asking at the same moment both get the same object rather than
     * two renderers.
     */
    public static synchronized TableCellRenderer getInstance() {
        if (instance == null) {
            instance = new XccyNetButtonCellRenderer();
        }
        return instance;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        RowData rowData = (RowData) ((AbstractOmsTableModel) table.getModel()).getElementAt(row);
        // The view column index is converted to the model index because the user may move columns.
        // Only summary rows get the arrow.
        if (table.convertColumnIndexToModel(column) == TableConst.VIEW && rowData instanceof SummaryData) {
            setIcon(rowData.getCurrentState() == 10 ? east : south);
            setHorizontalAlignment(SwingConstants.CENTER);
        }
        return this;
    }
}
