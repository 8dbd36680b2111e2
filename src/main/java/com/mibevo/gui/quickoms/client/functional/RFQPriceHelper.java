package com.mibevo.gui.quickoms.client.functional;

import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.shared.quicktrade.RFQOrder;

/**
 * Prices an order's requirements with the quote of its RFQ.
 */
public final class RFQPriceHelper {

    private RFQPriceHelper() {
    }

    /** Sets the rates of the order's RFQ quote on its requirements; nothing without a quote. */
    public static void updateBlotterOrderPrices(BlotterOrder order) {
        RFQOrder quote = order.getNewRfqPriceRfqOrder();
        if (quote == null) {
            return;
        }
        for (IRequirement requirement : order.getRequirementsList()) {
            requirement.setSpotRate(quote.getSpotRate());
            requirement.setFwdPoints(quote.getFwdPoints());
            requirement.setAllInRate(quote.getAllInRate());
        }
    }
}
