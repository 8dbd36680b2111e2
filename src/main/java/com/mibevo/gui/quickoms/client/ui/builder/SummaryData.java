package com.mibevo.gui.quickoms.client.ui.builder;

import com.mibevo.gui.quickoms.client.functional.RFQLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ValidationManager;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionHelper;
import com.mibevo.gui.quickoms.data.BlotterLegOrder;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterFixingOrderDetails;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealStatus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The row that sums up an order: the order's requirements summarised as one value-date group,
 * and the state of its Start/Accept and Nothing Done/OK buttons.
 */
public class SummaryData extends ValueDateData {

    public SummaryData(BlotterOrder order) {
        super(order, order.getRequirementsList());
        setId(order.getIdKey());
    }

    public String getIdKey() {
        return getIOrder().getIdKey();
    }

    public BlotterOrder getBlotterOrder() {
        return getIOrder();
    }

    /** Takes the dealt currency and amount of the dealt-currency order's legs. */
    public void populateFromBlotterLegOrder(BlotterLegOrder legOrder) {
        setDealtCcy(legOrder.getLegOrderDealtCcy().getCcy());
        setAccountGroup("");
    }

    /** Starts the order's RFQ, or accepts its best quote, as its state asks. */
    public void onStartAcceptButtonClicked(long whenPressed, boolean fromKeyboard) {
        RFQLifeCycleProcessor.onStartAcceptButtonClicked(getIOrder());
    }

    public String getStartAcceptButtonText() {
        BlotterOrder order = getIOrder();
        switch (order.getRFQLifeCycleState()) {
        case BlotterOrder.RFQ_QUOTING:
        case BlotterOrder.RFQ_QUOTED:
        case BlotterOrder.RFQ_ACCEPTING:
            return "Accept";
        default:
            return order.getStatus().isReady() ? "Start" : "";
        }
    }

    public boolean getStartAcceptButtonEnabled() {
        BlotterOrder order = getIOrder();
        int state = order.getRFQLifeCycleState();
        return !order.isInProgress() && (state == BlotterOrder.RFQ_QUOTED && !order.getQuotes().isEmpty()
                || state != BlotterOrder.RFQ_QUOTING && state != BlotterOrder.RFQ_ACCEPTING && state != BlotterOrder.RFQ_QUOTED);
    }

    public String getNothingDoneOKButtonText() {
        BlotterOrder order = getIOrder();
        if (order.getStatus().isDone() || order.getStatus().isDenied()) {
            return "OK";
        }
        return order.isTrading() ? "Nothing Done" : "";
    }

    public boolean getNothingDoneOKButtonEnabled() {
        BlotterOrder order = getIOrder();
        return !order.isInProgress() && order.getRFQLifeCycleState() != BlotterOrder.RFQ_ACCEPTING;
    }

    public boolean isGuiLock() {
        return getIOrder().isGuiLock();
    }

    public boolean isInProgress() {
        return getIOrder().isInProgress();
    }

    public boolean isSendDetailsMode() {
        return getIOrder().isSendDetailsMode();
    }

    /** The bank can be changed while the order is neither trading nor done. */
    public boolean isBankButtonModifiable() {
        GuiDealStatus status = getIOrder().getStatus();
        return !getIOrder().isTrading() && !status.isDone() && !status.isDenied();
    }

    /** The providers of every account of the order. */
    public Set getCommonProviders() {
        String[] providers = ValidationManager.getProvidersCommonToAllAccounts(this);
        return providers == null ? new HashSet() : new HashSet<String>(Arrays.asList(providers));
    }

    public boolean hasNoCommonProviders() {
        return ActionHelper.getCommonProviders(new java.util.ArrayList<SummaryData>(Arrays.asList(this))).isEmpty();
    }

    /** The user configured the fixing of the row's order. */
    public void setFixingOrderConfigured(GuiBlotterFixingOrderDetails details) {
        getIOrder().setFixingOrderDetails(details);
    }

    public boolean hasSpotDifferenceForSorting() {
        return hasSpotDifference();
    }

    @Override
    public boolean isSummaryData() {
        return true;
    }

    @Override
    public boolean isValueDateData() {
        return false;
    }
}
