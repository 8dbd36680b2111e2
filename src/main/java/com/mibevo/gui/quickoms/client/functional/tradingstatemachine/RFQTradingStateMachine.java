package com.mibevo.gui.quickoms.client.functional.tradingstatemachine;

import com.mibevo.gui.quickoms.utils.OmsTradingUtils;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;

/**
 * The RFQ life cycle of a blotter order: Start asks the providers (quoting), the quotes come in
 * (quoted), Accept deals (accepting) and the server's answer ends it.
 */
public final class RFQTradingStateMachine extends BasicTradingStateMachine {

    private RFQTradingStateMachine() {
    }

    /** Moves the order, its constituents and internal orders to the next state and shows them. */
    public static void transition(IOrder order, int action, int nextState) {
        finishRfqLifeCycleTransition(order, action, true, order.getRFQLifeCycleState(), nextState,
                OmsTradingUtils.getInternalOrders(order));
    }
}
