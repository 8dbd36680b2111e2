/*
 * A non-modal dialog for editing imported requirement rows. It creates one column per import token
 * of the super-user entity and heads a column with its user-defined field name when it maps to
 * one. It adds a DetailData row per imported line, fills in the values, then validates. Validation
 * reruns on every model change, with a flag that stops its own updates from triggering it again.
 * It marks error cells in the model's cell attributes, which the inner Renderer reads to colour
 * cells and set tooltips. Insert, delete and close buttons sit below a split pane holding the grid
 * and the message list.
 */
package com.mibevo.gui.quickoms.client.ui.importedit;

import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.quickoms.client.ui.builder.DetailData;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.components.basic.BasicList;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ImportEditColumnRepository;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ValidationManager;
import com.mibevo.gui.quickoms.client.ui.importedit.table.ImportEditTable;
import com.mibevo.gui.quickoms.client.ui.importedit.table.ImportEditTableConst;
import com.mibevo.gui.quickoms.client.ui.importedit.table.ImportEditTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionHelper;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColumnData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.cellspan.DefaultCellAttribute;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.ServerData;
import com.mibevo.gui.trading.service.rfq.facade.official.ServerErrorDescription;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The import/edit grid of requirements: the entity's import columns, the rows imported or typed,
 * each cell with an error marked in red (its error as the cell's tip) after every change, and the
 * messages about the rows (count, errors, holidays) under the grid.
 */
public class ImportEditDialog extends JDialog {

    private final ImportEditTableModel model;
    private final ImportEditTable table;
    /**
     * Fixed when the dialog is built. It supplies the tokens, the user-defined fields and the
     * validation context.
     */
    private final String entity = RefPrefDataUtils.getSuperUserEntity();
    /**
     * Re-entry guard: validateRows changes the model, and that fires the listener that calls it.
     */
    private boolean validating;

    /** @param rows the imported rows, one value per import column each */
    public ImportEditDialog(List<String[]> rows) {
        super(AltairDesktop.getFrame(), "Import Requirements", false);
        String[] tokens = getTokens(entity);
        UserDefinedField[] fields = RefPrefDataUtils.getUserDefinedFields(entity);
        ArrayList<ColumnData> columns = new ArrayList<ColumnData>();
        for (String token : tokens) {
            columns.add(ImportEditColumnRepository.getInstance().get(token));
        }
        model = new ImportEditTableModel(columns);
        model.setSelectedEntity(entity);
        table = new ImportEditTable(model, new BasicList());
        table.setName("importEditGrid");
        // Columns are added by hand below. Turning auto creation off stops model structure changes
        // from replacing them, along with their shared renderer and header names.
        table.setAutoCreateColumnsFromModel(false);
        model.setColumnsCount(columns.size());
        Renderer renderer = new Renderer();
        for (ColumnData column : columns) {
            TableColumn tableColumn = new TableColumn(column.getColumnIndex(), column.getColumnWidth(), renderer, null);
            int udf = column.getOrderValueID().getUdfAdminIndex();
            // The header uses the user-defined field name when the index is within the entity's
            // fields. For example, index 2 with five fields uses fields[2]'s name, while -1 falls
            // back to the column title.
            tableColumn.setHeaderValue(udf >= 0 && udf < fields.length ? fields[udf].getName() : column.getColumnTitle());
            table.addColumn(tableColumn);
        }
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        ArrayList<RowData> data = new ArrayList<RowData>();
        // Empty rows are created first so that setValueAt below has a row to write each value
        // into.
        for (int i = 0; i < rows.size(); i++) {
            data.add(new DetailData());
        }
        model.setData(data);
        model.setTable(table);
        for (int row = 0; row < rows.size(); row++) {
            // Value i goes to the column of token i. Extra values on a line are dropped, and a
            // short line leaves its trailing columns empty.
            for (int i = 0; i < tokens.length && i < rows.get(row).length; i++) {
                model.setValueAt(rows.get(row)[i].trim(), row, columns.get(i).getColumnIndex());
            }
        }
        // The listener is added only after the initial fill, so the setValueAt calls above don't
        // trigger one validation per cell; a single pass runs next.
        model.addTableModelListener(e -> validateRows());
        validateRows();

        JButton insert = new JButton("Insert Row");
        // A new row goes at the selected row's index, or at the top when nothing is selected (-1
        // becomes 0).
        insert.addActionListener(e -> model.insertEmptyRow(Math.max(0, table.getSelectedRow()), new DetailData()));
        JButton delete = new JButton("Delete Rows");
        delete.addActionListener(e -> model.deleteRows(table.getSelectedRows()));
        JButton close = new JButton("Close");
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(insert);
        buttons.add(delete);
        buttons.add(close);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), new JScrollPane((Component) table.getMessageList()));
        split.setResizeWeight(0.8);
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(new Dimension(1000, 600));
        setLocationRelativeTo(AltairDesktop.getFrame());
    }

    /** The entity's import columns, then its user-defined fields. */
    public static String[] getTokens(String entity) {
        return ActionHelper.reOrderTokens(ActionHelper.combineTokens(RefPrefDataUtils.getImportColumnOrder(entity), RefPrefDataUtils.getUDFTokens(entity)));
    }

    public ImportEditTableModel getModel() {
        return model;
    }

    /** Validates the rows holding values, marks their errors' cells and lists the messages. */
    private void validateRows() {
        if (validating) {
            return;
        }
        validating = true;
        List<RowData> rows = new ArrayList<RowData>();
        // A row counts as filled when any column's trimmed text is non-empty. Only filled rows are
        // sent to validation.
        for (int row = 0; row < model.getRowCount(); row++) {
            RowData rowData = (RowData) model.getElementAt(row);
            boolean filled = false;
            for (int column = 0; column < model.getColumns().size(); column++) {
                filled |= !String.valueOf(model.getColumnValueAtByViewIndex(row, column)).trim().isEmpty();
            }
            rowData.setEmpty(!filled);
            // The invalid flag is reset on every pass, so a row stops being marked once its values
            // are corrected.
            rowData.setNotValidRow(false);
            if (filled) {
                rows.add(rowData);
            }
        }
        // The cell attributes are resized to the grid's current size, so row and column indices
        // stay in range after inserts or deletes.
        model.getCellAttribute().setSize(new Dimension(model.getColumnCount(), model.getRowCount()));
        List<String> errors = new ArrayList<String>();
        for (Object action : ValidationManager.validateWithEntity(entity, new ArrayList<RowData>(rows), "IMPORT_REQUIREMENTS", 0, 1)) {
            ServerData.ActionToDo actionToDo = (ServerData.ActionToDo) action;
            // The result's first data object is looked up in the model's data, which maps the
            // error back to its grid row.
            int row = model.getData().indexOf(actionToDo.getDataObjectList().get(0));
            for (Object description : actionToDo.getServerErrorDescriptions()) {
                ServerErrorDescription error = (ServerErrorDescription) description;
                ArrayList<ServerErrorDescription> descriptions = new ArrayList<ServerErrorDescription>();
                descriptions.add(error);
                for (String token : error.getColumnNames()) {
                    ColumnData column = ImportEditColumnRepository.getInstance().get(token);
                    // Error columns that are not on the grid get no colour, but their message is
                    // still listed below.
                    if (column != null && model.convertModelToViewIndex(column.getColumnIndex()) >= 0) {
                        ValidationManager.setCellAttribute(model, ImportEditTableConst.errorBackgroundColor, ImportEditTableConst.errorForegroundColor,
                                row, column.getColumnIndex(), descriptions);
                    }
                }
                // Row numbers are shown one-based, so model row 0 appears as "Row 1: ...".
                errors.add("Row " + (row + 1) + ": " + error.getDetailedDescription());
            }
        }
        // The message list is rebuilt from scratch on each pass: the count message, then the
        // errors gathered above.
        model.clearErrorsAndHolidayMesagges();
        model.placeNumberOfRequirementsMessage();
        model.showErrorMessages(errors);
        // The guard is cleared once all model updates are done, and the repaint then draws the new
        // cell attributes.
        validating = false;
        table.repaint();
    }

    /** A cell in its error colours, with its error as its tip. */
    private final class Renderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            DefaultCellAttribute attribute = model.getCellAttribute();
            Color background = attribute.getBackground(row, column);
            // The background comes from the error colour if set, otherwise the selection colour,
            // otherwise white.
            setBackground(background != null ? background : isSelected ? table.getSelectionBackground() : Color.WHITE);
            setForeground(attribute.getForeground(row, column) != null ? attribute.getForeground(row, column) : Color.BLACK);
            // The tooltip shows only the cell's first error description, and there is none when
            // the cell has no errors.
            List descriptions = attribute.getServerErrorDescription(row, column);
            setToolTipText(descriptions == null || descriptions.isEmpty() ? null
                    : ((ServerErrorDescription) descriptions.get(0)).getDetailedDescription());
            return this;
        }
    }
}
