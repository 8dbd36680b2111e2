/*
 * Builds and shares one lazily created set of column definitions for the details view of netted
 * orders. Before it registers any column, the constructor reads the skin's "customername.text"
 * entry to make the header of the "mibevoOrderId" column. getInstance then builds the id-to-column
 * map from the registered columns. Compared with the currency-pair repository, this one adds
 * columns for type, ID, settlement currency, account, liquidity venue, order ID and batch, and
 * uses narrower widths for the shared columns.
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
import com.mibevo.gui.skins.SkinManager;

/**
 * The <code>XccyNetDetailsColumnRepository</code> class holds the column definitions used for the Details View of Xccy Ndf Net Orders
 * 
 */
public class XccyNetDetailsColumnRepository extends XccyTableColumnRepository
{
    /**
     * The one shared instance, which stays null until the first getInstance call creates it.
     */
    private static XccyNetDetailsColumnRepository repository = null;
    /**
     * Both statics are set by the constructor and are only read for the "mibevoOrderId" header.
     */
    private static String custName = null;
    private static String orderId = "";

    /**
     * Creates the repository on the first call and then builds its lookup map once. Later calls
     * return the same object.
     */
    public static XccyNetDetailsColumnRepository getInstance()
    {
        if (repository == null)
        {
            repository = new XccyNetDetailsColumnRepository();
            // The map is built only after the constructor has returned, so it sees every column
            // that was put, the "mibevoOrderId" column included.
            repository.buildColumnIdToColumnDataMap(repository);
        }
        return repository;
    }

    @SuppressWarnings("unchecked")
    private XccyNetDetailsColumnRepository()
    {
        // This must happen before the puts because the "mibevoOrderId" column takes its header from
        // orderId.
        custName = SkinManager.getInstance().getText("customername.text");
        // A null, empty or whitespace-only skin text gives an empty header. For example, " " gives
        // "", while "Xyz" gives "Xyz Order ID".
        orderId = (custName == null || custName.trim().equals("")) ? "" : custName + " Order ID";
        // General Info
        put("blank", new ColumnData(0, "", String.class, 28, JLabel.CENTER, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        // The "view" column is the only one here with a cell editor; every other put passes null
        // in that position.
        put("view", new ColumnData(1, "View", String.class, 30, JLabel.CENTER, XccyNetButtonCellRenderer.getInstance(), XccyNetButtonCellEditor
                .getInstance(), null));
        put("status", new ColumnData(2, "Status", String.class, 80, JLabel.LEFT, XccyNetButtonCellRenderer.getInstance(), null, null));
        put("type", new ColumnData(3, "Type", String.class, 60, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("id", new ColumnData(4, "ID", String.class, 100, JLabel.RIGHT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("ccyPair", new ColumnData(5, "CCY Pair", String.class, 60, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("valueDate", new ColumnData(6, "Value Date", String.class, 65, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("ndfFixDate", new ColumnData(15, "NDF Fix Date", String.class, 70, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null,
                null));
        // The header and the last argument both come from NDF_SETTLE_CCY. Its number, 110, is
        // outside the small numbers used by the general columns.
        put("settleInCcy", new ColumnData(110, OrderValueID.NDF_SETTLE_CCY.getValueName(), String.class, 60, JLabel.LEFT, 
                XccyNetTextFieldCellRenderer.getInstance(), null, OrderValueID.NDF_SETTLE_CCY));
        put("account", new ColumnData(7, "Account", String.class, 95, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("buySel", new ColumnData(8, "B/S", String.class, 30, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("dealtCcy", new ColumnData(9, "Dealt", String.class, 40, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("amount", new ColumnData(10, "Amount", String.class, 110, JLabel.RIGHT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("spot", new ColumnData(12, "Spot Rate", String.class, 75, JLabel.RIGHT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("points", new ColumnData(13, "Pts", String.class, 55, JLabel.RIGHT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        put("allIn", new ColumnData(14, "All-in Rate", String.class, 80, JLabel.RIGHT, XccyNetTextFieldCellRenderer.getInstance(), null, null));

        put("midRate", new ColumnData(72, "Mid Rate", String.class, 80, JLabel.RIGHT, XccyNetTextFieldCellRenderer.getInstance(), null, null));

        // This header uses toString() of LIQ_VENUE where the other columns use getValueName(), and
        // it passes null instead of an OrderValueID.
        put("liqVenue", new ColumnData(96, OrderValueID.LIQ_VENUE.toString(), String.class, 50, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(),
                null, null));
        // This header is whatever the constructor computed above, so it is blank when the skin
        // gives no customer name.
        put("mibevoOrderId", new ColumnData(16, orderId, String.class, 80, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));

        // A wide column with a blank header. Its width is 255 here, against the 335 of the
        // currency-pair view's filler column.
        put("batchId", new ColumnData(48, "", String.class, 255, JLabel.LEFT, XccyNetTextFieldCellRenderer.getInstance(), null, null));
        
        // The three fixing columns match those in the currency-pair repository in number, header,
        // width, renderer and value ID.
        ColumnData tmpColumnData = new ColumnData(99, OrderValueID.FIXING_RATE.getValueName(), String.class, 80, JLabel.RIGHT, TextFieldCellRenderer
                .getInstance(), null, OrderValueID.FIXING_RATE);
        put("FixingRate", tmpColumnData);

        // Put FixingDiffIndicator column with custom comparator as comparator needs to do some processing on the entire RowData not on the final value as normal comparator.
        tmpColumnData = new ColumnData(100, OrderValueID.FIXING_DIFF_INDICATOR.getValueName(), String.class, 50, JLabel.CENTER, TextFieldCellRenderer
                .getInstance(), null, OrderValueID.FIXING_DIFF_INDICATOR, new FixingRateColumnComparator<RowData>(), null);
        put("FixingDiffIndicator", tmpColumnData);

        tmpColumnData = new ColumnData(101, OrderValueID.FIXING_DIFF.getValueName(), String.class, 80, JLabel.RIGHT, TextFieldCellRenderer.getInstance(),
                null, OrderValueID.FIXING_DIFF);
        put("FixingDiff", tmpColumnData);
        
    }
}
