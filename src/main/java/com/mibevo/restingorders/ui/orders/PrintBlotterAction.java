/*
 * Builds one print record for each chosen row of the resting-orders tree table and opens a print
 * preview over the whole list. When no row is selected it takes every row and passes true as the
 * preview's second argument; with a selection it takes only the selected rows and passes false.
 * Each record holds a heading with the node kind and the ORDER_ID column value, then one cell for
 * each non-blank column after ACTION, then a footer naming the user and the time of printing.
 */
package com.mibevo.restingorders.ui.orders;

import com.mibevo.gui.archive.print.PrintManager;
import com.mibevo.gui.archive.print.PrintPreviewFrame;
import com.mibevo.gui.archive.print.builder.IPrintAttribute;
import com.mibevo.gui.archive.print.builder.PrintAttribute;
import com.mibevo.gui.archive.print.builder.PrintAttributeData;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

/**
 * Prints the blotter's rows as an archive, one record a row under a heading (ticket, order or
 * fill and its id) with the row's filled columns: the selected rows record by record, or else
 * all the rows page by page. It opens the print preview, which prints.
 */
public class PrintBlotterAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    /** Three cells to a line of the printed page. */
    private static final int CELL_WIDTH = (int) new PageFormat().getImageableWidth() / 3;

    private final RestingOrdersTreeTable table;
    private final String userName;

    public PrintBlotterAction(RestingOrdersTreeTable table, String userName) {
        super("Print");
        this.table = table;
        this.userName = userName;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // These are view row indices, and the same indices go to getObjectForRow and getValueAt
        // below.
        int[] rows = table.getSelectedRows();
        boolean byPage = rows.length == 0;
        if (byPage) {
            rows = new int[table.getRowCount()];
            for (int row = 0; row < rows.length; row++) {
                rows[row] = row;
            }
        }
        // The footer is built once, so every record carries the same time stamp.
        String footer = "Resting orders of " + userName + ", printed "
                + new SimpleDateFormat("dd MMM yyyy HH:mm").format(new Date());
        List<List<IPrintAttribute>> records = new ArrayList<List<IPrintAttribute>>();
        // Records follow the order of the rows array, so the printed order matches the selection
        // order or the table order.
        for (int row : rows) {
            records.add(record(row, footer));
        }
        new PrintPreviewFrame(new PrintManager("Resting Orders", records), byPage).setVisible(true);
    }

    private List<IPrintAttribute> record(int row, String footer) {
        Object node = table.getObjectForRow(row);
        TableModel model = table.getModel();
        // Any node that is neither a ticket nor an order is labelled "Fill".
        String kind = node instanceof RestingOrderTicket ? "Ticket" : node instanceof RestingOrder ? "Order" : "Fill";
        List<IPrintAttribute> record = new ArrayList<IPrintAttribute>();
        // The heading reads ORDER_ID by its model ordinal, so it works even when that column is
        // moved or hidden. An order row with id 42 prints "Order 42".
        record.add(attribute(IPrintAttribute.TRADE_TICKET,
                kind + " " + model.getValueAt(row, RestingOrdersTreeTableModel.ColumnName.ORDER_ID.ordinal()), 0, SwingConstants.LEFT));
        for (int column = 0; column < table.getColumnCount(); column++) {
            Object value = table.getValueAt(row, column);
            // Columns are visited in view order but filtered by model index. Only model columns
            // after ACTION are printed, and null or whitespace-only values are skipped.
            if (table.convertColumnIndexToModel(column) > RestingOrdersTreeTableModel.ColumnName.ACTION.ordinal()
                    && value != null && value.toString().trim().length() > 0) {
                record.add(attribute(table.getColumnName(column), value.toString(), CELL_WIDTH, SwingConstants.LEFT));
            }
        }
        record.add(attribute(IPrintAttribute.FOOTTER, footer, 0, SwingConstants.CENTER));
        return record;
    }

    private static IPrintAttribute attribute(String name, String value, int width, int allignment) {
        // Heading and footer pass a width of 0, while column cells pass CELL_WIDTH.
        return new PrintAttribute(new PrintAttributeData(name, value), width, allignment, null);
    }
}
