/*
 * A table column whose token serves as both its name and its identifier.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.table.header;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A blotter column, named by its token.
 */
public class EditableHeaderTableColumn extends TableColumn {

    private final String name;

    public EditableHeaderTableColumn(String name, int modelIndex, int width, TableCellRenderer renderer, TableCellEditor editor) {
        super(modelIndex, width, renderer, editor);
        this.name = name;
        // As identifier, the token lets TableColumnModel.getColumnIndex(token) and
        // JTable.getColumn(token) find this column.
        setIdentifier(name);
    }

    public String getName() {
        return name;
    }
}
