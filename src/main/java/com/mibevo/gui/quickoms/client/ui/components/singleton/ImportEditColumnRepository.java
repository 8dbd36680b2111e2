package com.mibevo.gui.quickoms.client.ui.components.singleton;

import com.mibevo.gui.metadata.OrderValueID;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColumnData;

import java.util.HashMap;

import javax.swing.SwingConstants;

/**
 * The columns of the import/edit grid by token, with the grid's ids (model indexes): 0 order id,
 * 1 requirement id, 2 pair, 3 value date, 4 account, 5 B/S, 6 dealt, 7 amount, 8-17 banks,
 * 22 execution method, 26 MT304, 27 SSI, 28 remarks, 29 source id, 31-42 and 45-72 user-defined
 * fields UDF0..UDF39, 43 owner, 44 NDF fixing date, 73-80 clearing broker, DCO, venue, capacity,
 * sec fin, NPFT, NDF settlement currency, IDM name.
 */
public final class ImportEditColumnRepository extends HashMap<String, ColumnData> {

    private static ImportEditColumnRepository instance;

    private ImportEditColumnRepository() {
        add(0, "id", "Order ID", 90);
        add(1, "allocationId", "Requirement ID", 90);
        add(2, "ccyPair", "Ccy Pair", 70);
        add(3, "valueDate", "Value Date", 80);
        add(4, "account", "Account", 110);
        add(5, "buySel", "B/S", 40);
        add(6, "dealtCcy", "Dealt", 50);
        add(7, "amount", "Amount", 100);
        for (int i = 1; i <= 10; i++) {
            add(7 + i, "bank" + i, "Bank " + i, 70);
        }
        add(22, "executionMethod", "Execution", 80);
        add(26, "mt304", "MT304", 60);
        add(27, "ssiFlag", "SSI", 40);
        add(28, "remarks", "Remarks", 120);
        add(29, "sourceID", "Source ID", 80);
        add(43, "ownerId", "Creator", 70);
        add(44, "ndfFixDate", "NDF Fix Date", 80);
        add(73, "sefClearingBroker", "Clearing Broker", 90);
        add(74, "sefAccountDco", "DCO", 60);
        add(75, "regVenue", "Venue", 60);
        add(76, "Capacity", "Capacity", 70);
        add(77, "secFin", "Sec Fin", 60);
        add(78, "npft", "NPFT", 50);
        add(79, "settleInCcy", "Settle Ccy", 70);
        add(80, "idmName", "IDM", 90);
        for (int udf = 0; udf < 40; udf++) {
            int id = udfAdminIDToColumnID(udf);
            put("UDF" + udf, new ColumnData(id, "UDF" + udf, String.class, 80, SwingConstants.LEFT, null, null, OrderValueID.udf(udf, id)));
        }
    }

    private void add(int id, String token, String title, int width) {
        put(token, new ColumnData(id, title, String.class, width, SwingConstants.LEFT, null, null, OrderValueID.of(token, id)));
    }

    public static synchronized ImportEditColumnRepository getInstance() {
        if (instance == null) {
            instance = new ImportEditColumnRepository();
        }
        return instance;
    }

    /** The grid's column id of the user-defined field. */
    public int udfAdminIDToColumnID(Integer udfIndex) {
        return udfIndex < 12 ? 31 + udfIndex : 45 + udfIndex - 12;
    }

    /** Which grid columns (by id) the entity may not change when editing; none are restricted. */
    public static boolean[] getModificationRestrictionArrayByEntity(String entity) {
        return new boolean[81];
    }
}
