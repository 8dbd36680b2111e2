/*
 * Paints each cell by reusing the default renderer's label and then restyling it from the tree
 * node behind the view row. The alignment comes from the model's column data. The font is bold on
 * the deal row and plain elsewhere, and cells the model lets the user edit are blue. A column in
 * the row's modified set gets the modified background and a tooltip with the value before the
 * edit.
 */
package com.mibevo.posttrade.gui.cancelrebook.table;

import com.mibevo.car.PTARowInterface;
import com.mibevo.gui.component.treetable.TreeTableModelAdapter;
import com.mibevo.gui.trading.laf.GuiFactory;
import com.mibevo.posttrade.datamodel.RowData;
import com.mibevo.posttrade.gui.cancelrebook.CARConstants;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a cell of the cancel-and-rebook table: the deal's row in bold, editable cells in blue,
 * and a value the edit changed on orange, with the value before the edit as its tooltip.
 */
public class CARTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The same label is reused for every cell, so the previous cell's tooltip has to be
        // cleared first.
        setToolTipText(null);
        if (!(table.getModel() instanceof TreeTableModelAdapter)) {
            return this;
        }
        Object node = ((TreeTableModelAdapter) table.getModel()).nodeForRow(row);
        int modelIndex = table.convertColumnIndexToModel(column);
        if (!(node instanceof RowData) || !(table instanceof CARTable)) {
            return this;
        }
        RowData rowData = (RowData) node;
        CARTableModel model = ((CARTable) table).getTreeTableModel();
        setHorizontalAlignment(model.getColumnDatas().get(modelIndex).getColumnAlignment());
        setFont(rowData.getPTARowType() == PTARowInterface.PTARowType.DEAL ? CARConstants.FONT_BOLD_ARIAL11
                : CARConstants.FONT_PLAIN_ARIAL11);
        // On a selected row the colours set by the default renderer stay, so the selection still
        // shows.
        if (!isSelected) {
            setForeground(model.isCellEditable(node, modelIndex) ? GuiFactory.SYSTEM_BLUE : table.getForeground());
            setBackground(table.getBackground());
        }
        if (rowData.getCarModifiedFields().getModifiedFields().contains(modelIndex)) {
            if (!isSelected) {
                setBackground(CARConstants.MODIFIED_BACKGROUND);
            }
            String original = rowData.getOriginalValueAt(modelIndex);
            // A null or empty original value shows as "(none)", so the tooltip never ends in a
            // blank.
            setToolTipText("Was: " + (original == null || original.isEmpty() ? "(none)" : original));
        }
        return this;
    }
}
