/*
 * Edits the IDM name column of the cancel-and-rebook table through a shared combo box. The
 * constructor seeds the list with the super-user entity's IDM names when that entity may select an
 * IDM. Each editor request then clears the list and refills it from the row's regulatory venue,
 * current value and trade capacity. The current value is preselected only for deals on an MTF
 * venue. A committed name is written to the row, spread across allocations, and summarised on the
 * leg and then on the deal.
 */
package com.mibevo.posttrade.gui.cancelrebook.table;

import com.mibevo.core.util.Strings;
import com.mibevo.gui.component.idmname.IdmNameUtils;
import com.mibevo.gui.component.treetable.TreeTableModelAdapter;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;
import com.mibevo.posttrade.datamodel.Deal;
import com.mibevo.posttrade.datamodel.DealLeg;
import com.mibevo.posttrade.datamodel.LegAllocation;
import com.mibevo.posttrade.datamodel.RowData;
import com.mibevo.posttrade.gui.cancelrebook.CARUtils;

import java.awt.Component;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

public class IdmComboBoxCellEditor extends CARComboBoxCellEditor {
    private static IdmComboBoxCellEditor idmComboBoxCellEditor = new IdmComboBoxCellEditor();

    public static IdmComboBoxCellEditor getInstance() {
        return idmComboBoxCellEditor;
    }

    public IdmComboBoxCellEditor() {
        if (QtRefPrefDataUtils.canSelectIdm(QtRefPrefDataUtils.getSuperUserEntity())) {
            addItems(IdmNameUtils.getIdmNames(QtRefPrefDataUtils.getSuperUserEntity()));
        }
        JComponent editorComponent = (JComponent) comboBox.getEditor().getEditorComponent();
        editorComponent.addKeyListener(new IDMTextFieldCellKeyListener(this));
        comboBox.setRenderer(IdmComboBoxCellEditorRenderer.getInstance());
    }

    private void addItems(final String[] items) {
        for (final String item : items) {
            comboBox.addItem(item);
        }
    }

    /**
     * Returns the combo box used to edit the cell, filled with the IDM names for the row's venue.
     * 
     * @param table - table
     * @param value - value to paint in cell
     * @param isSelected - highlighted
     * @param row - which row
     * @param column - which column
     * @return the combo box editor
     */
    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value, final boolean isSelected, final int row,
            final int column) {
        this.table = table;
        model = ((CARTable) table).getTreeTableModel();
        rowData = (RowData) ((TreeTableModelAdapter) table.getModel()).nodeForRow(row);
        modelIndex = table.getColumnModel().getColumn(column).getModelIndex();
        this.row = row;
        this.column = column;
        comboBox.removeAllItems();
        // The row data is resolved first because its venue and trade capacity decide which names
        // are listed.
        IdmNameUtils.populateIdmName(comboBox, GUIRegVenue.getRegVenue(rowData.getVenue()), (String) value, rowData.getTradeCapacity(),
                false, QtRefPrefDataUtils.getSuperUserEntity());
        columnData = model.getColumnDatas().get(modelIndex);
        value = value == null ? "" : value;
        setFont((JTextField) comboBox.getEditor().getEditorComponent(), table, row, isSelected);
        Deal deal = rowData.getDeal();
        setCombobox(deal, value, isSelected);
        return comboBox;
    }

    @Override
    protected void setCombobox(final Deal deal, final Object value, Boolean isSelected) {
        // For non-MTF deals or empty values, the selection stays as populateIdmName left it.
        if (deal.getVenue() != null && CARUtils.isMTFVenue(deal.getVenue())) {
            if (!Strings.isNullOrEmpty((String) value)) {
                comboBox.setSelectedItem(value);
                setFont((JTextField) comboBox.getEditor().getEditorComponent(), table, row, isSelected);
            }
        }
    }

    @Override
    public Object getCellEditorValue() {
        return comboBox.getSelectedItem();
    }

    /**
     * Summarises the names collected under "Idms": three distinct names yield "3 Idms", a single
     * entry gives that name with null shown as empty, and no set gives an empty name. The set is
     * cleared after use, so the next change starts from an empty set.
     */
    private void updateDealIdm(final RowData rowData) {
        Set legIdmSet = valuesSetMap.get("Idms");
        if (legIdmSet != null) {
            if (legIdmSet.size() > 1) {
                rowData.setIDMName(legIdmSet.size() + " " + "Idms");
            } else {
                String value = (String) legIdmSet.toArray()[0];
                value = value == null ? "" : value;
                rowData.setIDMName(value);
            }
            legIdmSet.clear();
        } else {
            rowData.setIDMName("");
        }
    }

    @Override
    public void propagateChanges(final RowData rowData, final String value) {
        rowData.setIDMName(value);
        // The leg and deal summaries below are read from valuesSetMap under the keys passed here.
        setAllocationValue(value, "Idms", "LegIdmName");
        if (rowData instanceof LegAllocation) {
            DealLeg dleg = ((LegAllocation) rowData).getLeg();
            dleg.setIDMName(CARUtils.getLegValue(super.valuesSetMap, "LegIdmName", "Idms"));
        }
        // Receives the deal, so the summary is set on the deal whatever row was edited.
        updateDealIdm(rowData.getDeal());
    }

}
