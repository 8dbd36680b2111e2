package com.mibevo.gui.quickoms.data;

import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterFixingOrderDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The batch of a CT RFQ or CT FIX tab: the orders netted together, the provider the batch trades
 * with, its fixing, and its RFQ life-cycle state (2000 to 2020).
 */
public class XccyBatchOrder extends BlotterOrder {

    private static int batches;

    private final List<BlotterOrder> orders = new ArrayList<BlotterOrder>();
    private String batchID;
    private String xccyNetCapableProvider = "";
    private GuiBlotterFixingOrderDetails guiBlotterFixingOrderDetails;
    private boolean accSummaryView;
    private String summaryLocalAmount = "";

    public XccyBatchOrder(String customer) {
        super("", customer);
        synchronized (XccyBatchOrder.class) {
            batchID = "XB" + ++batches;
        }
    }

    public String getBatchID() {
        return batchID;
    }

    /** The batch's orders, as netted. */
    public void setOrders(List<BlotterOrder> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
    }

    public List<BlotterOrder> getOrders() {
        return orders;
    }

    public int getBatchSize() {
        return orders.size();
    }

    /** True once every order of the batch is done. */
    public boolean isBatchDone() {
        for (BlotterOrder order : orders) {
            if (!order.getStatus().isDone()) {
                return false;
            }
        }
        return !orders.isEmpty();
    }

    /** The provider chosen for the batch, or "". */
    public String getXccyNetCapableProvider() {
        return xccyNetCapableProvider;
    }

    public void setXccyNetCapableProvider(String provider) {
        xccyNetCapableProvider = provider == null ? "" : provider;
    }

    public GuiBlotterFixingOrderDetails getGuiBlotterFixingOrderDetails() {
        return guiBlotterFixingOrderDetails;
    }

    public void setGuiBlotterFixingOrderDetails(GuiBlotterFixingOrderDetails details) {
        guiBlotterFixingOrderDetails = details;
    }

    /** The fixing series and time, or null before the fixing is set. */
    public String getFixingLabel() {
        GuiBlotterFixingOrderDetails details = guiBlotterFixingOrderDetails;
        return details == null ? null : details.getFixingType() + " " + details.getFixingTime() + " " + details.getFixingTimeZone();
    }

    @Override
    public String getSelectedProvider() {
        return xccyNetCapableProvider;
    }

    @Override
    public boolean isXccyNettingMode() {
        return true;
    }

    @Override
    public boolean isAccSummaryView() {
        return accSummaryView;
    }

    public void setAccSummaryView(boolean accSummaryView) {
        this.accSummaryView = accSummaryView;
    }

    /** The net of the batch's amounts in the local currency, as shown. */
    public String getSummaryLocalAmountAsStringForUI() {
        return summaryLocalAmount;
    }

    public void setSummaryLocalAmount(String amount) {
        summaryLocalAmount = amount;
    }
}
