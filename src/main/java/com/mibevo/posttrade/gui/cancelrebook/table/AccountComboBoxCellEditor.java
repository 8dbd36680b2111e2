/*
 * A read-only account combo that is refilled each time editing starts, so one editor serves every
 * allocation row. It records the table, row, column, model index, column data and node in the
 * inherited fields, which stopCellEditing later uses to write the value back. The list comes from
 * CARUtils.initializeMifidAccounts, given the entity's full account names, the deal, the leg's
 * value date and the deal's order.
 */
package com.mibevo.posttrade.gui.cancelrebook.table;

import com.mibevo.gui.component.treetable.TreeTableModelAdapter;
import com.mibevo.posttrade.datamodel.Deal;
import com.mibevo.posttrade.datamodel.LegAllocation;
import com.mibevo.posttrade.datamodel.RowData;
import com.mibevo.posttrade.gui.cancelrebook.CARUtils;

import java.awt.Component;

import javax.swing.JTable;

/**
 * The account editor of an allocation: the entity's accounts that may take the deal's venue.
 */
public class AccountComboBoxCellEditor extends CARComboBoxCellEditor {

    private static final long serialVersionUID = 1L;

    public AccountComboBoxCellEditor() {
        comboBox.setEditable(false);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.table = table;
        model = ((CARTable) table).getTreeTableModel();
        // The cast to LegAllocation below means this editor is meant only for allocation rows.
        rowData = (RowData) ((TreeTableModelAdapter) table.getModel()).nodeForRow(row);
        modelIndex = table.getColumnModel().getColumn(column).getModelIndex();
        this.row = row;
        this.column = column;
        columnData = model.getColumnDatas().get(modelIndex);
        Deal deal = rowData.getDeal();
        // The items left from the previous row are cleared before the list is built for this one.
        comboBox.removeAllItems();
        // The blank first item lets the user leave the allocation without an account.
        comboBox.addItem("");
        for (String account : CARUtils.initializeMifidAccounts(CARUtils.getFullAccountNames(), deal,
                ((LegAllocation) rowData).getLeg().getValueDate(), deal.getBaseOrder())) {
            comboBox.addItem(account);
        }
        setFont(comboBox, table, row, isSelected);
        setCombobox(deal, value, isSelected);
        return comboBox;
    }
}
