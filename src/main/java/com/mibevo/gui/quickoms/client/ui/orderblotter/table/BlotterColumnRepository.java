/*
 * Builds, per entity, the map from column token to ColumnData that BlotterTable and
 * BlotterTableModel read, plus the token order the table shows. All columns share one
 * BlotterCellRenderer. The view and spot columns get the button editor, many others the combo
 * editor, and the rest none, which BlotterTableModel.isCellEditable treats as read-only. Some
 * registered tokens, such as status and midRate, are missing from DEFAULT_TOKENS: they can be
 * looked up, as ExportAction does for status, but are not shown by default.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.table;

import com.mibevo.gui.metadata.OrderValueID;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.trading.UserDefinedField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * The columns of the requirements blotter by token, with the ids of TableConst as model indexes,
 * their renderer and editor; the entity's user-defined fields are the tokens UDF0, UDF1, ...
 */
public final class BlotterColumnRepository extends HashMap<String, ColumnData> {

    /** The columns the blotter shows, in order, before the user-defined fields. */
    public static final String[] DEFAULT_TOKENS = {"view", "type", "id", "ccyPair", "valueDate", "account", "buySel", "dealtCcy",
        "amount", "bank", "spot", "points", "allIn", "ndfFixDate", "settleInCcy", "regVenue", "bestBank", "bestPrice", "mxdId",
        "fixingSeries", "remarks"};

    /**
     * Fixed at construction as DEFAULT_TOKENS followed by UDF0, UDF1, ... for the entity's
     * user-defined fields; later puts into the map leave it unchanged.
     */
    private final String[] tokens;

    public BlotterColumnRepository(String entity) {
        BlotterCellRenderer renderer = new BlotterCellRenderer();
        // The editor got from each getInstance call here is shared by every column of that kind in
        // this repository.
        TableCellEditor buttons = ButtonCellEditor.getInstance();
        TableCellEditor combo = ComboBoxCellEditor.getInstance();
        // view and status share the title Status; only view carries an editor.
        add("view", TableConst.VIEW, "Status", 110, renderer, buttons);
        add("status", TableConst.STATUS, "Status", 80, renderer, null);
        add("type", TableConst.DEAL_TYPE, "Type", 60, renderer, null);
        add("id", TableConst.ORDER_ID, "Order ID", 80, renderer, null);
        add("ccyPair", TableConst.CCY_PAIR, "Ccy Pair", 70, renderer, combo);
        add("valueDate", TableConst.VALUE_DATE, "Value Date", 80, renderer, combo);
        add("account", TableConst.ACCOUNT, "Account", 90, renderer, combo);
        add("buySel", TableConst.BUY_SELL, "B/S", 40, renderer, combo);
        add("dealtCcy", TableConst.DEALT_CCY, "Dealt", 50, renderer, combo);
        add("amount", TableConst.AMOUNT, "Amount", 110, renderer, null);
        add("bank", TableConst.BANKS, "Banks", 80, renderer, combo);
        add("spot", TableConst.SPOT_RATE, "Spot", 230, renderer, buttons);
        add("points", TableConst.FORWARD_POINTS, "Points", 70, renderer, null);
        add("allIn", TableConst.ALL_IN_RATE, "All-in", 80, renderer, null);
        add("ndfFixDate", TableConst.NDF_FIX_DATE, "NDF Fix Date", 80, renderer, combo);
        add("mibevoOrderId", TableConst.MIBEVO_ORDER_ID, "Customer Order ID", 100, renderer, null);
        add("accountGroup", TableConst.ACCOUNT_GROUP, "Account Group", 90, renderer, null);
        add("mt304", TableConst.MT_304, "MT304", 60, renderer, combo);
        add("ssiFlag", TableConst.SSI_FLAG, "SSI", 40, renderer, combo);
        add("remarks", TableConst.REMARKS, "Remarks", 120, renderer, null);
        add("fixingSeries", TableConst.FIXING_SERIES, "Fixing", 150, renderer, null);
        add("mxdId", TableConst.MXD_ID, "MXD ID", 70, renderer, null);
        add("midRate", TableConst.MID_RATE, "Mid Rate", 70, renderer, null);
        add("regVenue", TableConst.REG_VENUE, "Venue", 60, renderer, combo);
        add("ctiCode", TableConst.SEF_CTI_CODE, "Capacity", 70, renderer, combo);
        add("secFin", TableConst.SECURITY_CONVERSION, "Sec Fin", 50, renderer, combo);
        add("bestPrice", TableConst.BEST_PRICE, "Best Price", 80, renderer, null);
        add("bestBank", TableConst.BEST_BANK, "Best Bank", 80, renderer, null);
        add("npft", TableConst.NON_PRICE_FORMING_TRADE, "NPFT", 50, renderer, combo);
        add("settleInCcy", TableConst.NDF_SETTLE_CCY, "Settle Ccy", 70, renderer, combo);
        add("idmName", TableConst.IDM_NAME, "IDM", 90, renderer, combo);
        UserDefinedField[] fields = RefPrefDataUtils.getUserDefinedFields(entity);
        List<String> all = new ArrayList<String>(Arrays.asList(DEFAULT_TOKENS));
        // At most 40 user-defined fields get columns. With 3 fields the tokens are the 21 defaults
        // plus UDF0, UDF1 and UDF2, 24 in all; any field past the 40th is left out.
        for (int i = 0; i < fields.length && i < 40; i++) {
            // BlotterTableModel stores columns in a list indexed by model index up to
            // TableConst.IDM_NAME, so the index returned here must fall in that range.
            int id = BlotterTableUtils.udfColumn(i);
            ColumnData column = new ColumnData(id, fields[i].getName(), String.class, 90, SwingConstants.LEFT, renderer, combo,
                    OrderValueID.udf(i, id));
            column.setFieldType(fields[i].getFieldType());
            column.setLevel(fields[i].getLevel());
            column.setIsMandatory(fields[i].isMandatory());
            column.setPossibleValues(fields[i].getPossibleValues());
            put("UDF" + i, column);
            all.add("UDF" + i);
        }
        tokens = all.toArray(new String[0]);
    }

    private void add(String token, int id, String title, int width, BlotterCellRenderer renderer, TableCellEditor editor) {
        // Every fixed column holds String values, is left-aligned and maps to
        // OrderValueID.of(token, id).
        put(token, new ColumnData(id, title, String.class, width, SwingConstants.LEFT, renderer, editor, OrderValueID.of(token, id)));
    }

    /** The tokens of the columns the blotter shows, in order. */
    public String[] getTokens() {
        // Returns the same array each call, so changing its entries changes what later callers
        // see.
        return tokens;
    }
}
