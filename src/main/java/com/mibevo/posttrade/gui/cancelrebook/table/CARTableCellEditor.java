package com.mibevo.posttrade.gui.cancelrebook.table;

import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.trading.laf.GuiFactory;
import com.mibevo.posttrade.datamodel.DealLeg;
import com.mibevo.posttrade.datamodel.LegAllocation;
import com.mibevo.posttrade.datamodel.RowData;
import com.mibevo.posttrade.gui.cancelrebook.CARUtils;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

/**
 * Base of the cancel-and-rebook table's editors: the cell being edited, and what an edit of an
 * allocation does to its leg's and deal's rows, which show the allocations' one value or their
 * count ("2 Remarks").
 */
public abstract class CARTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    protected JTable table;
    protected CARTableModel model;
    protected int row;
    protected int column;
    protected int modelIndex;
    protected RowData rowData;
    protected ColumnData columnData;
    protected UserDefinedField userDefinedField;
    /** The distinct values of the allocations, by deal-level and leg-level key. */
    protected Map<String, Set<String>> valuesSetMap = new HashMap<String, Set<String>>();
    /** Selects a text field's text when it gains the focus. */
    protected FocusListener focusListener = new FocusAdapter() {
        @Override
        public void focusGained(FocusEvent e) {
            if (e.getComponent() instanceof JTextComponent) {
                SwingUtilities.invokeLater(((JTextComponent) e.getComponent())::selectAll);
            }
        }
    };

    /** Gives the editor the table's font, the editable blue, and the row's background. */
    protected void setFont(JComponent component, JTable table, int row, boolean isSelected) {
        component.setFont(table.getFont());
        component.setForeground(GuiFactory.SYSTEM_BLUE);
        component.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    }

    /**
     * After an allocation's account, source id, remarks or user-defined field changed, its leg and
     * deal show the new summary of their allocations' values.
     */
    public void propagateChanges(RowData rowData, String value) {
        String label = getSummaryLabel();
        if (!(rowData instanceof LegAllocation) || label == null) {
            return;
        }
        setAllocationValue(value, "Deal", "Leg");
        DealLeg leg = ((LegAllocation) rowData).getLeg();
        model.setValueAt(CARUtils.getLegValue(valuesSetMap, "Leg", label), leg, modelIndex);
        model.setValueAt(CARUtils.getLegValue(valuesSetMap, "Deal", label), rowData.getDeal(), modelIndex);
    }

    private String getSummaryLabel() {
        if (modelIndex >= CARTableModel.ColumnName.values().length) {
            return "Values";
        }
        switch (CARTableModel.ColumnName.values()[modelIndex]) {
        case ACCOUNT: return "Accounts";
        case SOURCE_ID: return "SourceId";
        case REMARKS: return "Remarks";
        default: return null;
        }
    }

    /**
     * Gathers the column's non-empty values of all the deal's allocations under dealKey, and of the
     * edited allocation's leg under legKey; the edited allocation counts with the value.
     */
    protected void setAllocationValue(String value, String dealKey, String legKey) {
        valuesSetMap.remove(dealKey);
        valuesSetMap.remove(legKey);
        DealLeg editedLeg = rowData instanceof LegAllocation ? ((LegAllocation) rowData).getLeg() : null;
        for (DealLeg leg : rowData.getDeal().getLegs()) {
            for (LegAllocation allocation : leg.getAllocations()) {
                Object cell = allocation == rowData ? value : allocation.getValueAt(allocation, modelIndex);
                String text = cell == null ? "" : cell.toString();
                if (!text.isEmpty()) {
                    CARUtils.populateValueSetMap(valuesSetMap, dealKey, text);
                    if (leg == editedLeg) {
                        CARUtils.populateValueSetMap(valuesSetMap, legKey, text);
                    }
                }
            }
        }
    }
}
