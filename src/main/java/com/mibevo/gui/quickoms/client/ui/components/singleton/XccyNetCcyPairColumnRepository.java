/*
 * Builds and shares one lazily created set of column definitions for the currency-pair view of
 * netted orders. The private constructor registers every column under a string key with put, and
 * getInstance then calls buildColumnIdToColumnDataMap on the new instance. That map can only see
 * the columns the constructor has already registered, so it is built after construction and never
 * rebuilt. Most columns use the netting text-field renderer, while the fixing columns use
 * TextFieldCellRenderer and carry an OrderValueID.
 */
package com.mibevo.gui.quickoms.client.ui.components.singleton;

import javax.swing.JLabel;

import com.mibevo.gui.metadata.OrderValueID;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.components.sort.FixingRateColumnComparator;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColumnData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TextFieldCellRenderer;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNetButtonCellEditor;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNetButtonCellRenderer;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNetTextFieldCellRenderer;

/**
 * The <code>XccyNetCcyPairColumnRepository</code> class holds the column definitions used for the currency pair view of Xccy Ndf Net Orders
 * 
 */
public class XccyNetCcyPairColumnRepository extends XccyTableColumnRepository
{
    /**
     * The one shared instance, which stays null until the first getInstance call creates it.
     */
    private static XccyNetCcyPairColumnRepository repository = null;

    /**
     * On the first call this creates the repository and builds its lookup map. Later calls return
     * that same object without building anything again.
     */
    public static XccyNetCcyPairColumnRepository getInstance()
    {
        if (repository == null)
        {
            repository = new XccyNetCcyPairColumnRepository();
            // This runs after the constructor has returned, so the map covers every column put
            // there; running it earlier would leave out columns.
            repository.buildColumnIdToColumnDataMap(repository);
        }
        return repository;
    }

    /**
     * Each put pairs a string key with a ColumnData built from a number, a header text, a value
     * class, a width, a JLabel alignment constant, a renderer, an optional editor and an optional
     * OrderValueID.
     */
    @SuppressWarnings("unchecked")
    private XccyNetCcyPairColumnRepository()
    {
        put("blank", new ColumnData(0, "", String.class, 28, JLabel.CENTER, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        // Of the columns here, only "view" passes a cell editor, the shared
        // XccyNetButtonCellEditor; the others pass null.
        put("view", new ColumnData(1, "View", String.class, 30, JLabel.CENTER, XccyNetButtonCellRenderer.getInstance(), XccyNetButtonCellEditor
                .getInstance(), null));
        put("status", new ColumnData(2, "Status", String.class, 120, JLabel.LEFT, XccyNetButtonCellRenderer.getInstance(), null, null));

        // Numbers 3 and 4 are skipped here, while the details repository uses them for its "Type"
        // and "ID" columns.
        put("ccyPair", new ColumnData(5, "CCY Pair", String.class, 70, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("valueDate", new ColumnData(6, "Value Date", String.class, 75, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("ndfFixDate", new ColumnData(15, "NDF Fix Date", String.class, 70, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null,
                null));

        put("buySel", new ColumnData(8, "B/S", String.class, 40, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("dealtCcy", new ColumnData(9, "Dealt", String.class, 45, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("amount", new ColumnData(10, "Amount", String.class, 120, JLabel.RIGHT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("spot", new ColumnData(12, "Spot Rate", String.class, 90, JLabel.RIGHT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("points", new ColumnData(13, "Pts", String.class, 80, JLabel.RIGHT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("allIn", new ColumnData(14, "All-in Rate", String.class, 95, JLabel.RIGHT, XccyNetTextFieldCellRenderer.getInstance(), null, null));

        put("midRate", new ColumnData(72, "Mid Rate", String.class, 95, JLabel.RIGHT, XccyNetTextFieldCellRenderer.getInstance(), null, null));

        // This column has a blank header and a width of 335, which is wider than any other column
        // here.
        put("emptyColumn", new ColumnData(53, "", String.class, 335, JLabel.RIGHT, XccyNetTextFieldCellRenderer.getInstance(), null, null));

        // The header comes from the value name of FIXING_RATE, and that same ID is passed as the
        // last argument. The three fixing columns use TextFieldCellRenderer rather than the
        // netting renderer.
        ColumnData tmpColumnData = new ColumnData(99, OrderValueID.FIXING_RATE.getValueName(), String.class, 80, JLabel.RIGHT, TextFieldCellRenderer
                .getInstance(), null, OrderValueID.FIXING_RATE);
        put("FixingRate", tmpColumnData);

        // Put FixingDiffIndicator column with custom comparator as comparator needs to do some processing on the entire RowData not on the final value as normal comparator.
        tmpColumnData = new ColumnData(100, OrderValueID.FIXING_DIFF_INDICATOR.getValueName(), String.class, 50, JLabel.CENTER, TextFieldCellRenderer
                .getInstance(), null, OrderValueID.FIXING_DIFF_INDICATOR, new FixingRateColumnComparator<RowData>(), null);
        put("FixingDiffIndicator", tmpColumnData);

        // This is set up like FixingRate, with the FIXING_DIFF value ID, and it uses no custom
        // comparator.
        tmpColumnData = new ColumnData(101, OrderValueID.FIXING_DIFF.getValueName(), String.class, 80, JLabel.RIGHT, TextFieldCellRenderer
                .getInstance(), null, OrderValueID.FIXING_DIFF);
        put("FixingDiff", tmpColumnData);
    }
}
