package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.quickoms.client.functional.RequestProcessor;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsManager;
import com.mibevo.gui.quickoms.data.BlotterOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Locks blotter orders for the user on the server while the user works on them, and releases
 * them. A lock another user holds is refused, and the user is told why.
 */
public final class ActionLockerHelper {

    private ActionLockerHelper() {
    }

    private static List<String> ids(List orders) {
        List<String> ids = new ArrayList<String>();
        for (Object order : orders) {
            ids.add(((BlotterOrder) order).getIdKey());
        }
        return ids;
    }

    /** Locks the order without telling the user of a refusal. */
    public static void lockOrder(BlotterOrder order) {
        RequestProcessor.getInstance().lockOrders(Collections.singletonList(order.getIdKey()));
    }

    /** Locks the orders, all or none; a refusal is shown. */
    public static boolean lockOrdersAndConfirm(List orders) {
        String refusal = RequestProcessor.getInstance().lockOrders(ids(orders));
        if (refusal != null) {
            ResultsManager.showDialog(refusal);
        }
        return refusal == null;
    }

    public static boolean lockOrdersAndConfirmForExecution(List<BlotterOrder> orders) {
        return lockOrdersAndConfirm(orders);
    }

    public static boolean lockOrderAndConfirmForExecution(BlotterOrder order) {
        return lockOrdersAndConfirm(Collections.singletonList(order));
    }

    public static boolean lockSummaryDatas(List<SummaryData> summaryDatas) {
        List<BlotterOrder> orders = new ArrayList<BlotterOrder>();
        for (SummaryData summaryData : summaryDatas) {
            orders.add(summaryData.getIOrder());
        }
        return lockOrdersAndConfirm(orders);
    }

    /** Releases the user's locks of the orders. */
    public static void unLockAllOrders(List orders) {
        List<BlotterOrder> mine = new ArrayList<BlotterOrder>();
        for (Object order : orders) {
            if (((BlotterOrder) order).isLockedByMe()) {
                mine.add((BlotterOrder) order);
            }
        }
        if (!mine.isEmpty()) {
            RequestProcessor.getInstance().unlockOrders(ids(mine));
        }
    }
}
