/*
 * Builds the cancel-and-rebook tree table over a CARTableModel and picks each cell's editor and
 * renderer by the column's model index, so a moved column keeps its own. The expand/collapse
 * column keeps the tree table's own editor and renderer. Account cells use this table's one
 * account combo editor, and IDM cells use the shared IDM combo editor and its renderer. Every
 * other column gets the shared text field editor and this table's one renderer.
 */
package com.mibevo.posttrade.gui.cancelrebook.table;

import com.mibevo.gui.component.treetable.JTreeTable;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The tree table of a deal being cancelled and rebooked, with the editors and renderers of its
 * columns by model index.
 */
public class CARTable extends JTreeTable {

    private static final long serialVersionUID = 1L;

    private final CARTableModel model;
    private final AccountComboBoxCellEditor accountEditor = new AccountComboBoxCellEditor();
    private final CARTableCellRenderer renderer = new CARTableCellRenderer();

    public CARTable(CARTableModel model) {
        super(model);
        this.model = model;
        setRowHeight(20);
        setSurrendersFocusOnKeystroke(true);
        // Makes Swing end a cell's edit when the focus leaves the table, instead of leaving the
        // editor open.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        setAutoResizeMode(AUTO_RESIZE_OFF);
        for (int column = 0; column < getColumnCount(); column++) {
            // The first column, the tree's expand/collapse column, is 60 pixels wide and the rest
            // are 110; with auto-resize off, the columns keep these widths.
            getColumnModel().getColumn(column).setPreferredWidth(column == 0 ? 60 : 110);
        }
    }

    @Override
    public CARTableModel getTreeTableModel() {
        return model;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        int modelIndex = convertColumnIndexToModel(column);
        if (modelIndex == CARTableModel.ColumnName.EXPAND_COLLAPSE.ordinal()) {
            return super.getCellEditor(row, column);
        }
        if (modelIndex == CARTableModel.ColumnName.ACCOUNT.ordinal()) {
            return accountEditor;
        }
        if (modelIndex == CARTableModel.ColumnName.IDM_NAME.ordinal()) {
            return IdmComboBoxCellEditor.getInstance();
        }
        return CARTextFieldCellEditor.getInstance();
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        int modelIndex = convertColumnIndexToModel(column);
        if (modelIndex == CARTableModel.ColumnName.EXPAND_COLLAPSE.ordinal()) {
            return super.getCellRenderer(row, column);
        }
        return modelIndex == CARTableModel.ColumnName.IDM_NAME.ordinal() ? IdmComboBoxCellEditorRenderer.getInstance() : renderer;
    }
}
