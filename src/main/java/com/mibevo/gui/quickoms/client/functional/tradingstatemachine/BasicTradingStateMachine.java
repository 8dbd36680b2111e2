/*
 * Static helpers shared by the trading state machines for finishing an RFQ life-cycle transition
 * on an order. finishRfqLifeCycleTransition applies a state change and then spreads it in three
 * directions. A mixed dealt order's constituents get its status, internal orders linked to an
 * external order get its state and modes, and OMSRealTimeManager's cache is updated when
 * updateCache is set. The other helpers set a status or state on each order in a list of internal
 * orders, or push each one to the cache. The constructor throws, so the class cannot be
 * instantiated.
 */
package com.mibevo.gui.quickoms.client.functional.tradingstatemachine;

import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.utils.OmsTradingUtils;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealStatus;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;

import java.util.ArrayList;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Shared helpers for the trading state machines
 */
class BasicTradingStateMachine implements TradingStateMachineConstants {

    final static Logger logger = Logger.getLogger(BasicTradingStateMachine.class.getName());

    /**
     * Every cache push and constituent lookup below goes through this singleton.
     */
    protected static OMSRealTimeManager omsRealTimeManager = OMSRealTimeManager.getInstance();

    protected BasicTradingStateMachine() {

        // never instantiable
        throw new AssertionError("This is not instantiable singleton processor");
    }

    /**
     * Most of the work runs only on a real state change. The given internalOrders may still be
     * pushed when the state is unchanged.
     */
    protected static void finishRfqLifeCycleTransition(final IOrder iOrder, final int action, final boolean updateCache, final int currentRFQLifeCycleState,
                                                       final int nextRFQLifeCycleState, final ArrayList internalOrders) {

        if ( currentRFQLifeCycleState != nextRFQLifeCycleState ) {

            if ( logger.isLoggable(Level.FINEST) ) {

                logger.finest("\n...  order idKey =  " + iOrder.getIdKey() + "  transition:  cur State = " + currentRFQLifeCycleState +
                        "  action = " + action + "   next state = " + nextRFQLifeCycleState + "    " + iOrder.getStatus().getName() + ", updateCache = " + updateCache);
            }

            // The new state is set before updateConstituentOrders, because that method reads it
            // back to decide whether to touch constituents.
            iOrder.setRFQLifeCycleState(nextRFQLifeCycleState);

            if ( iOrder.isMixedDealtOrder() ) {

                updateConstituentOrders(iOrder);
            }

            // This flag is cleared before the stage check at the end, so moving to state 0 can let
            // internal orders be pushed. Example: current 3, next 0, not in second stage: the
            // first-stage flag is cleared and updateInternalOrders runs.
            if ( nextRFQLifeCycleState == 0 ) {
                iOrder.setInFirstStage(false);
            }

            setInternalOrderExternalRfqLifeCycleState(iOrder, nextRFQLifeCycleState);

            // In xccy netting mode the order itself is not pushed, although its linked internal
            // orders have already been updated above.
            if ( !iOrder.isXccyNettingMode() ) {

                if ( logger.isLoggable(Level.FINEST) ) {

                    logger.finest("omsRealTimeManager.update " + iOrder.getIdKey());
                }

                if ( updateCache ) {

                    omsRealTimeManager.updateSingleOrderTradingState(iOrder);
                }
            }
        }

        // Only an unchanged state 5 skips the internal orders. An unchanged state 4, for example,
        // still reaches the stage check.
        if ( nextRFQLifeCycleState == 5 &&
                currentRFQLifeCycleState == nextRFQLifeCycleState ) {

            // do not update internal orders
        } else {

            if ( !iOrder.isInFirstStage() && !iOrder.isInSecondStage() ) {

                updateInternalOrders(internalOrders, updateCache);
            }
        }
    }

    /**
     * Every element is cast to IOrder, so the list must hold only IOrder objects.
     */
    protected static void setInternalOrdersStatus(final ArrayList internalOrders, final GuiDealStatus status) {

        if ( internalOrders.size() == 0 ) {

            return;
        }

        for ( int i = 0; i < internalOrders.size(); i++ ) {

            IOrder internalOrder;
            internalOrder = (IOrder) internalOrders.get(i);

            internalOrder.setStatus(status);
        }
    }

    protected static void setInternalOrdersRFQLifeCycleState(final ArrayList internalOrders, final int rfqLifeCycleState) {

        if ( internalOrders.size() == 0 ) {

            return;
        }

        for ( int i = 0; i < internalOrders.size(); i++ ) {

            IOrder internalOrder;
            internalOrder = (IOrder) internalOrders.get(i);

            internalOrder.setRFQLifeCycleState(rfqLifeCycleState);
        }
    }

    /**
     * When updateCache is false the loop still walks the list but pushes nothing.
     */
    protected static void updateInternalOrders(final ArrayList internalOrders, final boolean updateCache) {

        if ( internalOrders.size() == 0 ) {

            return;
        }

        int nOrders;
        nOrders = internalOrders.size();

        IOrder internalOrder;

        for ( int i = 0; i < nOrders; i++ ) {

            internalOrder = (IOrder) internalOrders.get(i);

            if ( updateCache ) {

                omsRealTimeManager.updateSingleOrderTradingState(internalOrder);
            }
        }
    }

    /**
     * Copies the external order's state to its linked internal orders
     */
    protected static void setInternalOrderExternalRfqLifeCycleState(final IOrder iOrder, final int nextRFQLifeCycleState) {

        if ( !iOrder.isExternalLinkedToInternal() ) {

            return;
        }

        // this is external order, getting list of its internal orders
        final ArrayList internalOrders;
        internalOrders = OmsTradingUtils.getInternalOrders(iOrder);

        if ( internalOrders.size() == 0 ) {

            return;
        }

        for ( int i = 0; i < internalOrders.size(); i++ ) {

            BlotterOrder internalOrder;
            internalOrder = (BlotterOrder) internalOrders.get(i);

            internalOrder.setExternalOrderRfqLifeCycleState(nextRFQLifeCycleState);

            // Besides the state, the external order's execution and send-details modes are copied.
            // Reading isUnderMBE requires iOrder to be a BlotterOrder.
            internalOrder.setSingleBankExecutionMode(iOrder.isSingleBankExecutionMode());
            internalOrder.setSSPBankExecutionMode(iOrder.isSSPBankExecutionMode());
            internalOrder.setSendDetailsMode(iOrder.isSendDetailsMode());
            internalOrder.setUnderMBE(((BlotterOrder) iOrder).isUnderMBE());

            if ( internalOrder.isIQQuote() ) {

                internalOrder.setShowQuotesAsBlankUntillNewValueIsSet(true);
            }
        }
    }

    /**
     * Copies the mixed dealt order's status, but not its RFQ state, to each constituent found in
     * the cache. A null or empty ID set changes nothing.
     */
    private static final void updateConstituentOrders( final IOrder mixedDealtOrder ) {

        final Set<String> mixedDealtConstituentOrderIDs;
        mixedDealtConstituentOrderIDs = mixedDealtOrder.getMixedDealtConstituentOrderIDs();

        if ( mixedDealtConstituentOrderIDs == null || mixedDealtConstituentOrderIDs.size() == 0 ) {

            return;
        }

        final int mixedDealtOrderRFQLifeCycleState;
        mixedDealtOrderRFQLifeCycleState = mixedDealtOrder.getRFQLifeCycleState();

        final GuiDealStatus mixedDealtOrderDealStatus;
        mixedDealtOrderDealStatus = mixedDealtOrder.getStatus();

        // This runs before the state check, so partially executed orders switch to send-details
        // mode even in states 28 to 30.
        if ( mixedDealtOrderDealStatus.isPartiallyExecuted() ) {

            mixedDealtOrder.setSendDetailsMode(true);
        }

        switch ( mixedDealtOrderRFQLifeCycleState ) {

            case 28:
            case 29:
            case 30:
                return;
        }
        BlotterOrder constituentOrder;
        for ( String mixedDealtConstituentOrderID : mixedDealtConstituentOrderIDs ) {
            // A constituent closed in the blotter is no longer in the real-time cache.
            constituentOrder = omsRealTimeManager.getByIdKey(mixedDealtConstituentOrderID);
            if (constituentOrder == null) {
                continue;
            }

            final GuiDealStatus status;

            // A denied mixed dealt order sets its constituents back to READY; any other status is
            // copied as is.
            if ( mixedDealtOrderDealStatus.isDenied() ) {
                status = GuiDealStatus.READY;
            } else {
                status = mixedDealtOrderDealStatus;
            }

            constituentOrder.setStatus(status);

            if ( logger.isLoggable(Level.INFO) ) {
                logger.finest("Constituent order updated " + constituentOrder.getIdKey() + ", rfq state = " + constituentOrder.getRFQLifeCycleState() +
                        ", Status =" + constituentOrder.getStatus());
            }
        }
    }
}
