/*
 * Holds a snapshot of the orders of a CT FIX tab together with the fixing configuration computed
 * for them. The constructor builds a summary of each order and folds each pair into the end-of-day
 * type. It takes the entity from the first order, finds the providers common to all orders, and
 * keeps those that support the orders' types for "FirstStage". A FixingConfigurationManager is
 * built from those providers, and the menu tree is read from it. Orders that change need a new
 * instance through create.
 */
package com.mibevo.gui.quickoms.client.ui.fixingunified;

import com.mibevo.gui.data.EODType;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.builder.UIDataBuilder;
import com.mibevo.gui.quickoms.client.ui.fixing.FixingTimeHelper;
import com.mibevo.gui.quickoms.client.ui.fixingunified.configdetails.FixingConfigurationDialogHelper;
import com.mibevo.gui.quickoms.client.ui.fixingunified.configdetails.FixingConfigurationManager;
import com.mibevo.gui.quickoms.client.ui.fixingunified.configdetails.FixingTime;
import com.mibevo.gui.quickoms.data.BlotterOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The orders of a CT FIX tab with the fixings they can be sent to: by provider (common to them
 * and fixing their order types), fixing type and time.
 */
public class OrderToPlaceInXccyFixingTrade {

    private final List<BlotterOrder> requirementsBlotterOrders;
    private final boolean recreatingBatch;
    private final String entity;
    private final EODType eodType;
    private final FixingConfigurationManager fixingConfigurationManager;

    private OrderToPlaceInXccyFixingTrade(List<BlotterOrder> orders, boolean recreatingBatch) {
        // Copied, so later changes to the caller's list do not alter the batch.
        this.requirementsBlotterOrders = new ArrayList<BlotterOrder>(orders);
        this.recreatingBatch = recreatingBatch;
        List<SummaryData> summaryDatas = new ArrayList<SummaryData>();
        EODType type = null;
        for (BlotterOrder order : orders) {
            summaryDatas.add(UIDataBuilder.buildSummaryData(order, true));
            // Folds left to right: EURUSD, NZDUSD, GBPUSD give null, then STANDARD, then NZD, then
            // NZD. One NZD pair makes the whole batch NZD.
            type = FixingTimeHelper.updateEODType(type, order.getCcyPair().isNZDCcyPair());
        }
        // An empty list reaches here with no type and throws. The first order's customer is taken
        // as the entity of every order.
        entity = orders.get(0).getCustomer();
        eodType = type;
        Set<String> common = FixingConfigurationDialogHelper.getProvidersCommonToAllOrders(summaryDatas);
        // Providers are first narrowed to those shared by every order, then to those that support
        // the orders' types.
        fixingConfigurationManager = new FixingConfigurationManager(entity,
                FixingConfigurationDialogHelper.getProvidersSupportingOrderTypes(entity, orders, common, "FirstStage"), "AUTO", type);
    }

    /** @param recreatingBatch true for orders of a batch sent before, whose RFQ state the tab takes on */
    public static OrderToPlaceInXccyFixingTrade create(List<BlotterOrder> orders, boolean recreatingBatch) {
        return new OrderToPlaceInXccyFixingTrade(orders, recreatingBatch);
    }

    public List<BlotterOrder> getRequirementsBlotterOrders() {
        return requirementsBlotterOrders;
    }

    public boolean isRecreatingBatch() {
        return recreatingBatch;
    }

    /**
     * Maps provider to fixing type to fixing times.
     */
    public Map<String, Map<String, Set<FixingTime>>> getFixingProviderMenuTree() {
        return fixingConfigurationManager.getFixingProviderMenuTree();
    }

    public FixingConfigurationManager getFixingConfigurationManager() {
        return fixingConfigurationManager;
    }

    public String getEntity() {
        return entity;
    }

    public EODType getEodType() {
        return eodType;
    }
}
