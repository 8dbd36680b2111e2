/*
 * Builds a read-only allocation grid. The six column descriptions are looked up by token, all
 * order groups are flattened into one row list for the model, and a column model is built by hand
 * from the descriptions. The scroll pane's height is sized to the row count, within a cap.
 */
package com.mibevo.gui.quickoms.client.ui.quicktrade;

import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ImportEditColumnRepository;
import com.mibevo.gui.quickoms.client.ui.importedit.table.ImportEditTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColumnData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.client.ui.quicktrade.table.QuickTradeTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * The allocations of an order on its quick-trade ticket: a row per requirement, with its
 * account, side, dealt currency, amount and value date.
 */
public class QuickTradeTablePanel extends JPanel {

    /**
     * The order of these tokens is the order of the columns on screen.
     */
    private static final String[] TOKENS = {"account", "buySel", "dealtCcy", "amount", "valueDate", "ndfFixDate"};

    private final JTable table;

    /**
     * @param rows the orders' rows without their summary rows
     * @param mode TableConst.QUICK_TRADE_TICKET (2) for allocations, MANUAL_ORDER_TICKET (3) for a swap's legs
     */
    public QuickTradeTablePanel(ArrayList<ArrayList<RowData>> rows, int mode) {
        super(new BorderLayout());
        ArrayList<ColumnData> columns = new ArrayList<ColumnData>();
        for (String token : TOKENS) {
            columns.add(ImportEditColumnRepository.getInstance().get(token));
        }
        QuickTradeTableModel model = new QuickTradeTableModel(columns);
        model.setMode(mode);
        ArrayList<RowData> data = new ArrayList<RowData>();
        // Concatenates the groups in order, so rows keep their group's order and groups follow one
        // another.
        rows.forEach(data::addAll);
        model.setData(data);
        table = new ImportEditTable(model, null);
        table.setName("allocations");
        // Turned off before the column model is replaced, so the table does not rebuild columns
        // from the model and discard the ones added below.
        table.setAutoCreateColumnsFromModel(false);
        model.countColumns(columns);
        table.setColumnModel(new DefaultTableColumnModel());
        for (ColumnData column : columns) {
            // Each view column reads the model column given by the description's index, under its
            // title.
            TableColumn tableColumn = new TableColumn(column.getColumnIndex(), column.getColumnWidth());
            tableColumn.setHeaderValue(column.getColumnTitle());
            table.addColumn(tableColumn);
        }
        table.setRowHeight(TableConst.ROWHEIGHT);
        JScrollPane scroll = new JScrollPane(table);
        // Shows the row count plus one, capped at six rows, plus 24 pixels. For example, 3 rows
        // give 4 row heights and 10 rows give 6.
        scroll.setPreferredSize(new Dimension(520, Math.min(6, data.size() + 1) * TableConst.ROWHEIGHT + 24));
        add(scroll, BorderLayout.CENTER);
    }

    public JTable getTable() {
        return table;
    }
}
