package com.mibevo.gui.quickoms.client.functional;

import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.functional.tradingstatemachine.RFQTradingStateMachine;
import com.mibevo.gui.quickoms.client.functional.tradingstatemachine.TradingStateMachineConstants;
import com.mibevo.gui.quickoms.client.ui.components.functional.BasicAsynchronousServerAction;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsManager;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionLockerHelper;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.trading.service.rfq.audittrail.AuditTrailLogger;
import com.mibevo.gui.trading.service.rfq.facade.official.ServerDetectedDataError;
import com.mibevo.port.OrderPortHelper;
import com.mibevo.shared.quicktrade.RFQOrder;

import java.util.Collections;

/**
 * Runs the RFQ life cycle of blotter orders with the server: Start asks the order's providers
 * for quotes, Accept deals on the best (the server sends them best first), Nothing Done ends the
 * RFQ, and a quick-trade ticket's deal is recorded on its order. The order stays locked by the
 * user from Start until the deal or Nothing Done.
 */
public final class RFQLifeCycleProcessor implements TradingStateMachineConstants {

    private RFQLifeCycleProcessor() {
    }

    /** The Start/Accept button of the order's row was pressed. */
    public static void onStartAcceptButtonClicked(BlotterOrder order) {
        if (order.getRFQLifeCycleState() == BlotterOrder.RFQ_QUOTED && !order.getQuotes().isEmpty()) {
            RFQTradingStateMachine.transition(order, ACTION_ACCEPT, BlotterOrder.RFQ_ACCEPTING);
            RequestProcessor.getInstance().acceptQuote(new Answer(order, "Deal done"), order.getIdKey(),
                    order.getQuotes().get(0).getProvider());
        } else if (order.getStatus().isReady()) {
            RFQTradingStateMachine.transition(order, ACTION_START, BlotterOrder.RFQ_QUOTING);
            RequestProcessor.getInstance().startRfq(new Answer(order, null), order.getIdKey());
        }
    }

    /** The Nothing Done/OK button of the order's row was pressed. */
    public static void onNothingDone(BlotterOrder order) {
        RFQTradingStateMachine.transition(order, ACTION_NOTHING_DONE, BlotterOrder.RFQ_IDLE);
        RequestProcessor.getInstance().nothingDone(new Answer(order, "Nothing done"), order.getIdKey());
    }

    /** A mixed dealt order's amount update was sent before its RFQ starts. */
    public static void onStartExecutionButtonClickedAndMxdAmountUpdateSentToServer(BlotterOrder order) {
        order.setInProgress(true);
        OMSRealTimeManager.getInstance().updateSingleOrderTradingState(order);
    }

    /** The mixed dealt order's amount was not updated: its RFQ does not start. */
    public static void onAmountNotUpdated(BlotterOrder order) {
        order.setInProgress(false);
        ActionLockerHelper.unLockAllOrders(Collections.singletonList(order));
        OMSRealTimeManager.getInstance().updateSingleOrderTradingState(order);
    }

    public static void onMultiBankMixedOrderExecuted(BlotterOrder order, RFQOrder rfqOrder) {
        onMultiBankExecutionDealDone(order, rfqOrder);
    }

    /** The quick-trade ticket of the order dealt. */
    public static void onMultiBankExecutionDealDone(BlotterOrder order, RFQOrder rfqOrder) {
        AuditTrailLogger.logRFQTradingMessage(order.getCustomer(), order.getIdKey(),
                "Multibank execution deal done with " + rfqOrder.getProvider() + " at " + rfqOrder.getAllInRate());
        OMSRealTimeManager.getInstance().updateSingleOrderTradingState(order);
    }

    public static boolean isDisconnected() {
        return !OrderPortHelper.getOrderPortConnector().isLoggedIn();
    }

    /** The server's answer to a step: the order, no longer in progress, follows the server; a refusal shows why. */
    private static final class Answer extends BasicAsynchronousServerAction {

        private final BlotterOrder order;
        private final String done;

        Answer(BlotterOrder order, String done) {
            super("RFQ");
            this.order = order;
            this.done = done;
        }

        @Override
        protected void exec() {
        }

        @Override
        public void success(ServiceExecutionEvent e) {
            order.setInProgress(false);
            RFQTradingStateMachine.transition(order, ACTION_SERVER_ANSWER, order.getRFQLifeCycleState());
            if (done != null) {
                AuditTrailLogger.logRFQTradingMessage(order.getCustomer(), order.getIdKey(), done + ".");
                ActionLockerHelper.unLockAllOrders(Collections.singletonList(order));
            }
        }

        @Override
        public void failure(ServiceExecutionEvent e) {
            order.setInProgress(false);
            RFQTradingStateMachine.transition(order, ACTION_SERVER_ANSWER, BlotterOrder.RFQ_IDLE);
            ActionLockerHelper.unLockAllOrders(Collections.singletonList(order));
            if (e.getRequestError() instanceof ServerDetectedDataError) {
                ResultsManager.showServerErrorDialog((ServerDetectedDataError) e.getRequestError());
            }
        }

        @Override
        public void timeout(ServiceExecutionEvent e) {
            failure(e);
        }
    }
}
