package com.mibevo.posttrade.gui.cancelrebook;

import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterUDF;
import com.mibevo.posttrade.datamodel.RowData;
import com.mibevo.posttrade.gui.cancelrebook.table.CARTableModel;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

/**
 * The columns an edit changed in one row of a deal, by model index, and their text for the server:
 * "[tag]id=name[:value before];name...", where name is the ColumnName or the user-defined field's
 * name. CARUtils.populatePtaCarModifiedFields reads it back.
 */
public class CARModifiedFields implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Set<Integer> modifiedFields = new TreeSet<Integer>();

    public Set<Integer> getModifiedFields() {
        return modifiedFields;
    }

    /** Appends the deal's part: "id=fields". */
    public void addModifiedFields(StringBuilder sb, long id, RowData rowData) {
        addModifiedFields(sb, id, rowData, "");
    }

    /** Appends a leg's ("_L_") or allocation's ("_A_") part, even with no field, so its allocations follow it. */
    public void addModifiedFields(StringBuilder sb, long id, RowData rowData, String tag) {
        sb.append(tag).append(id).append('=');
        int columnsLength = CARTableModel.ColumnName.values().length;
        String separator = "";
        for (int index : modifiedFields) {
            String name = index < columnsLength ? CARTableModel.ColumnName.values()[index].name()
                    : getUdfName(rowData.getGuiBlotterUDs(), index - columnsLength);
            if (name == null) {
                continue;
            }
            String original = rowData.getOriginalValueAt(index);
            sb.append(separator).append(name);
            if (original != null && !original.isEmpty()) {
                sb.append(':').append(original);
            }
            separator = ";";
        }
    }

    private static String getUdfName(GuiBlotterUDF[] udfs, int udfIndex) {
        for (int i = 0; udfs != null && i < udfs.length; i++) {
            if (udfs[i].getUdfIndex() == udfIndex) {
                return udfs[i].getName();
            }
        }
        return null;
    }
}
