/*
 * Turns the blotter's fixing configuration into server work. A configured order is only released
 * and redrawn. A submit marks the rows' orders in progress, builds one XCCY_FIXING request from
 * their ids and the first order's fixing details, and sends it through RequestProcessor. On
 * success, refusal or timeout, the same release step clears the in-progress flag, drops the locks
 * and has OMSRealTimeManager fire its change listeners so the blotter redraws.
 */
package com.mibevo.gui.quickoms.client.functional;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.components.functional.BasicAsynchronousServerAction;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsManager;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionLockerHelper;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterFixingOrderDetails;
import com.mibevo.gui.trading.service.rfq.facade.official.ServerDetectedDataError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fixing orders configured in the blotter ("Fixing Order"): their fixing kept on the orders,
 * or the orders sent straight away to be fixed with it. The orders, locked while configured, are
 * released after.
 */
public final class FixingRfqLifeCycleProcessor {

    private FixingRfqLifeCycleProcessor() {
    }

    /** The order keeps the fixing configured for it. */
    public static void onFixingOrderConfigured(BlotterOrder order) {
        ActionLockerHelper.unLockAllOrders(Collections.singletonList(order));
        // updateSingleOrderAsGuiOperation ignores its argument and only fires the change listeners
        // on the event thread.
        OMSRealTimeManager.getInstance().updateSingleOrderAsGuiOperation(order);
    }

    /** Sends the orders to be fixed with the fixing configured on them. */
    public static void submitFixingOrdersStraightAfterConfiguration(List<SummaryData> summaryDatas) {
        final List<BlotterOrder> orders = new ArrayList<BlotterOrder>();
        JsonArray ids = new JsonArray();
        for (SummaryData summaryData : summaryDatas) {
            orders.add(summaryData.getIOrder());
            ids.add(summaryData.getIdKey());
            // The flag is set before sending, so the rows show the orders busy until release
            // clears it on whichever outcome arrives.
            summaryData.getIOrder().setInProgress(true);
        }
        // summaryDatas must not be empty, since get(0) is read. Only the first order's fixing
        // details are used, and they are sent for every id in the batch.
        GuiBlotterFixingOrderDetails details = orders.get(0).getFixingOrderDetails();
        JsonObject arguments = new JsonObject();
        arguments.add("idKeys", ids);
        arguments.addProperty("provider", details.getFixingProvider());
        arguments.addProperty("series", details.getFixingType());
        // Time and zone travel to the server as one space-joined string.
        arguments.addProperty("time", details.getFixingTime() + " " + details.getFixingTimeZone());
        RequestProcessor.getInstance().request(new BasicAsynchronousServerAction("Fixing Order") {
            @Override
            protected void exec() {
            }

            @Override
            public void success(ServiceExecutionEvent e) {
                // Every outcome ends in release, so no path leaves the orders locked or in
                // progress.
                release(orders);
            }

            @Override
            public void failure(ServiceExecutionEvent e) {
                release(orders);
                // Only a refusal that carries a ServerDetectedDataError gets a dialog; other
                // failures are just released.
                if (e.getRequestError() instanceof ServerDetectedDataError) {
                    ResultsManager.showServerErrorDialog((ServerDetectedDataError) e.getRequestError());
                }
            }

            @Override
            public void timeout(ServiceExecutionEvent e) {
                release(orders);
                ResultsManager.showDialog("No answer from the server.");
            }
        }, "XCCY_FIXING", arguments);
    }

    private static void release(List<BlotterOrder> orders) {
        for (BlotterOrder order : orders) {
            order.setInProgress(false);
        }
        ActionLockerHelper.unLockAllOrders(orders);
        // The argument is ignored by updateSingleOrderTradingState, which only fires the change
        // listeners, so one call redraws the whole batch.
        OMSRealTimeManager.getInstance().updateSingleOrderTradingState(null);
    }
}
