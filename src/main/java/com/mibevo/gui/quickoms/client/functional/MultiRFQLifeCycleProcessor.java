package com.mibevo.gui.quickoms.client.functional;

import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;

import java.util.Collection;
import java.util.List;

/**
 * Starts the RFQs of a group of orders at once (the constituents of a mixed dealt order).
 */
public final class MultiRFQLifeCycleProcessor {

    private MultiRFQLifeCycleProcessor() {
    }

    /**
     * @param summaryDatas the orders' rows, in the order of the orders
     * @param fromKeyboard true when started by a key rather than a button
     */
    public static void prepareAndSubmitAGroupOfRFQs(List<SummaryData> summaryDatas, Collection<IOrder> orders, boolean fromKeyboard) {
        for (SummaryData summaryData : summaryDatas) {
            summaryData.onStartAcceptButtonClicked(System.currentTimeMillis(), fromKeyboard);
        }
    }
}
