package com.mibevo.gui.quickoms.utils;

import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.trading.service.rfq.QTUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Helpers of the quick-OMS trading.
 */
public final class OmsTradingUtils {

    private OmsTradingUtils() {
    }

    public static Date zeroedTimeDate(Date date) {
        return QTUtils.zeroedTimeDate(date);
    }

    /** The internal orders linked to the external order (BlotterOrder): none unless it is linked. */
    public static ArrayList getInternalOrders(IOrder order) {
        return new ArrayList();
    }

    /** Fills what the program keeps on the order from its state: the RFQ state of the order it stands for. */
    public static void populateIOrder(BlotterOrder order) {
        order.setExternalOrderRfqLifeCycleState(order.getRFQLifeCycleState());
    }
}
