package com.mibevo.gui.quickoms.client.ui.fixingunified.configdetails;

import com.mibevo.core.referencedata.Providers;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionHelper;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Which providers may fix a batch of orders.
 */
public final class FixingConfigurationDialogHelper {

    private FixingConfigurationDialogHelper() {
    }

    /** The providers every account of every order trades with. */
    public static Set<String> getProvidersCommonToAllOrders(List<SummaryData> summaryDatas) {
        return new TreeSet<String>(ActionHelper.getCommonProviders(new ArrayList<SummaryData>(summaryDatas)));
    }

    /**
     * The providers that can fix every order at the stage ("FirstStage"): those dealing forwards
     * for any order other than a spot one.
     */
    public static Set<String> getProvidersSupportingOrderTypes(String entity, List<BlotterOrder> orders, Set<String> providers, String stage) {
        boolean forwards = false;
        for (BlotterOrder order : orders) {
            forwards |= order.getType() != GuiDealType.SPOT;
        }
        Set<String> supporting = new TreeSet<String>();
        for (Long id : Providers.instance().getProviderIds()) {
            Providers.ProviderObj provider = Providers.instance().getByProviderId(id);
            if (providers.contains(provider.getName()) && (!forwards || provider.isROForwardsEnabled())) {
                supporting.add(provider.getName());
            }
        }
        return supporting;
    }
}
