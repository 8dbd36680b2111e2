/*
 * Holds one shared, lazily built set of column definitions for a netting table that lists net
 * amounts per currency and value date. It has the account summary's tokens, ids and widths without
 * the "account" column (id 7), so ids go 0, 1, 2, 6, 8, 9, 10, 52, 53. getInstance creates the
 * instance, whose constructor puts each column, and then indexes the entries by id.
 */
package com.mibevo.gui.quickoms.client.ui.components.singleton;

import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColumnData;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNetButtonCellEditor;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNetButtonCellRenderer;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNetTextFieldCellRenderer;

import javax.swing.JLabel;

/**
 * The columns of the Currency Summary view of a CT RFQ or CT FIX tab: the net amount of each
 * currency by value date, and its amount in the local currency.
 */
public class XccyNetCcyColumnRepository extends XccyTableColumnRepository {

    /**
     * Null until the first getInstance call, then shared by all callers.
     */
    private static XccyNetCcyColumnRepository repository = null;

    public static XccyNetCcyColumnRepository getInstance() {
        if (repository == null) {
            repository = new XccyNetCcyColumnRepository();
            // Must run after construction, since it reads the values the constructor put.
            repository.buildColumnIdToColumnDataMap(repository);
        }
        return repository;
    }

    /**
     * Looking a column up by model index must go through getColumnDataById, because tokens, not
     * ids, key this map.
     */
    private XccyNetCcyColumnRepository() {
        put("blank", new ColumnData(0, "", String.class, 28, JLabel.CENTER, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("view", new ColumnData(1, "View", String.class, 30, JLabel.CENTER, XccyNetButtonCellRenderer.getInstance(),
                XccyNetButtonCellEditor.getInstance(), null));
        // Rendered as a button like view, but with no editor.
        put("status", new ColumnData(2, "Status", String.class, 100, JLabel.LEFT, XccyNetButtonCellRenderer.getInstance(), null, null));
        put("valueDate", new ColumnData(6, "Value Date", String.class, 80, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("buySel", new ColumnData(8, "B/S", String.class, 40, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("dealtCcy", new ColumnData(9, "CCY", String.class, 50, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("amount", new ColumnData(10, "Amount", String.class, 130, JLabel.RIGHT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("amountLocal", new ColumnData(52, "Amount(Local)", String.class, 130, JLabel.RIGHT, XccyNetTextFieldCellRenderer.getInstance(),
                null, null));
        put("emptyColumn", new ColumnData(53, "", String.class, 335, JLabel.RIGHT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
    }
}
