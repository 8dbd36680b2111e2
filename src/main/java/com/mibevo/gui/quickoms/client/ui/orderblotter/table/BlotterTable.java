/*
 * Builds the column model by hand from the repository: one EditableHeaderTableColumn per token,
 * named by that token and carrying its model index, width, renderer and editor. It then links the
 * model back to the table. restoreLayout later applies saved widths and positions from properties
 * keyed by those names.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.table;

import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.header.EditableHeader;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.header.EditableHeaderTableColumn;

import java.util.Map;
import java.util.Properties;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

/**
 * The requirements blotter table: a column per token of the repository, in order, which the user
 * may move and size; the layout is kept as gui.blotter.&lt;token&gt; = &lt;width&gt;/&lt;view index&gt;.
 */
public class BlotterTable extends AbstractOmsTable {

    public BlotterTable(BlotterTableModel model, Map<String, ColumnData> columnRepository, String[] tokens) {
        super(model);
        // The model reports a column for every TableConst id, so automatic creation is turned off
        // and only the listed tokens become view columns.
        setAutoCreateColumnsFromModel(false);
        setColumnModel(new DefaultTableColumnModel());
        for (String token : tokens) {
            // Every token must be in the repository, or column is null and this line throws.
            ColumnData column = columnRepository.get(token);
            addColumn(new EditableHeaderTableColumn(token, column.getColumnIndex(), column.getColumnWidth(), column.getRenderer(),
                    column.getEditor()));
            getColumnModel().getColumn(getColumnCount() - 1).setHeaderValue(column.getColumnTitle());
        }
        setTableHeader(new EditableHeader(getColumnModel(), TableConst.QUICK_OMS));
        setAutoResizeMode(AUTO_RESIZE_OFF);
        setRowHeight(TableConst.TABLE_ROW_HEIGHT);
        setSurrendersFocusOnKeystroke(true);
        // The model needs the table to keep the selection and cancel editing on refresh.
        model.setTable(this);
    }

    /** Sizes and moves the columns as the layout says. */
    public void restoreLayout(Properties layout) {
        TableColumnModel columns = getColumnModel();
        for (int i = 0; i < columns.getColumnCount(); i++) {
            EditableHeaderTableColumn column = (EditableHeaderTableColumn) columns.getColumn(i);
            String value = layout.getProperty(BlotterTablePropertiesManager.GUI_BLOTTER + "." + column.getName());
            // A value such as 120/3 sets width 120; values not of the form digits/digits are
            // skipped.
            if (value != null && value.matches("\\d+/\\d+")) {
                column.setPreferredWidth(Integer.parseInt(value.substring(0, value.indexOf('/'))));
                column.setWidth(column.getPreferredWidth());
            }
        }
        // Fills positions from the left: for each target, the first column whose saved index is
        // that target moves there. With a, b, c saved at 2, 0, 1 this gives b, a, c, then b, c, a.
        for (int target = 0; target < columns.getColumnCount(); target++) {
            for (int i = 0; i < columns.getColumnCount(); i++) {
                String value = layout.getProperty(BlotterTablePropertiesManager.GUI_BLOTTER + "."
                        + ((EditableHeaderTableColumn) columns.getColumn(i)).getName());
                if (value != null && value.endsWith("/" + target) && i != target) {
                    columns.moveColumn(i, target);
                    break;
                }
            }
        }
    }
}
