package com.mibevo.gui.quickoms.client.ui.fixingunified;

import com.mibevo.gui.quickoms.client.functional.XccyNetRfqLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTableModel;
import com.mibevo.gui.quickoms.data.BlotterOrder;

import java.util.Date;
import java.util.List;

/**
 * The rows of a CT FIX tab: as a CT RFQ tab's, and the trade date its batch is sent on.
 */
public class XccyFixingTableModel extends XccyNettingTableModel {

    private TradeDateDefinedListener fixingBatchSubmitDateDefinedListener;
    private boolean nettedOnce;

    /** Takes the tab's orders and their netted copies as the tab starts with them. */
    public void setOriginalAndActualOrdersForFixingTrade(List<BlotterOrder> originalOrders, List<BlotterOrder> actualOrders) {
        getOriginalOrders().clear();
        getOriginalOrders().addAll(originalOrders);
        setActualOrders(actualOrders);
        nettedOnce = true;
    }

    /** Nets the orders again as the server last sent them, once the tab has its first netted copies. */
    @Override
    public void refresh() {
        if (nettedOnce) {
            super.refresh();
        }
    }

    void setFixingBatchSubmitDateDefinedListener(TradeDateDefinedListener listener) {
        fixingBatchSubmitDateDefinedListener = listener;
    }

    @Override
    public void setRFQLifeCycleState(int state) {
        super.setRFQLifeCycleState(state);
        if (state == XccyNetRfqLifeCycleProcessor.SENT && fixingBatchSubmitDateDefinedListener != null) {
            fixingBatchSubmitDateDefinedListener.onTradeDateDefined(new Date());
        }
    }
}
