/*
 * Routes each message arriving from the options server port to the GUI parts waiting for it.
 * onMessage reads the message type and parses the payload with the order, cache, net or error
 * parser. It then either finds the one ticket whose server or GUI request id matches, or notifies
 * every listener on the pricer, blotter or quote lists. Request acks look up the pending order in
 * the offCoreIdMap held by OptionsRequestProcessor, copy the server ids into it, tell listeners
 * and drop the map entry. Login acceptance asks for reference data, and its completion fills
 * OptionsRefPrefDataUtils before listeners hear of it on the Swing thread.
 */
package com.mibevo.gui.options.functional;

import com.mibevo.core.applications.options.quoterouter.OptionRoutingResult;
import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.options.ExpiryCutService;
import com.mibevo.core.options.OptionErrorMessageHolder;
import com.mibevo.core.options.OptionMessageIdHolder;
import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.OptionTimeToLiveHolder;
import com.mibevo.core.options.expiry.OptionExerciseBatchResult;
import com.mibevo.core.options.expiry.OptionExerciseNack;
import com.mibevo.core.options.expiry.OptionExerciseStatusHolder;
import com.mibevo.core.options.expiry.OptionExerciseTrade;
import com.mibevo.core.options.expiry.OptionExpiryFixEntityResult;
import com.mibevo.core.options.iqRates.SimpleQuote;
import com.mibevo.core.options.listeners.OptionExerciseListener;
import com.mibevo.core.options.messaging.OptionNetMessageParser;
import com.mibevo.core.options.messaging.OptionOrderCacheParser;
import com.mibevo.core.options.messaging.OptionOrderParser;
import com.mibevo.core.options.messaging.RequestForQuoteListener;
import com.mibevo.core.options.negotiation.CacheStatus;
import com.mibevo.core.options.negotiation.OptionOrderCacheRequestReturn;
import com.mibevo.core.options.netting.OptionNetResponse;
import com.mibevo.ems.ui.misc.functional.ResultsManager;
import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.options.calloutblotter.functional.CalloutOrderManager;
import com.mibevo.gui.options.ticket.OptionsGuiUtils;
import com.mibevo.gui.options.ticket.OptionsTicketModel;
import com.mibevo.gui.options.ticket.actions.OptionsTicketEventType;
import com.mibevo.gui.options.ticket.trading.OptionsPriceListener;
import com.mibevo.messaging.GeneralOrderPortListener;
import com.mibevo.service.date.CoreUserReferenceDataSource;
import com.mibevo.service.date.OptionsServiceClassProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Options Response Processor receives options server messages from the general order port
 * and dispatches them to the registered pricer, ticket, blotter, login and exercise listeners.
 */
public class OptionsResponseProcessor extends BasicOptionsProcessor
                                       implements GeneralOrderPortListener,
                                                  OptionExerciseListener {

    /**
     * The lists dispatched from onMessage and the exercise callbacks are CopyOnWriteArrayLists, so
     * each loop walks a snapshot and a listener may add or remove itself mid-dispatch without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<OptionsPriceListener> pricerListeners = new CopyOnWriteArrayList<OptionsPriceListener>();
    private CopyOnWriteArrayList<RequestForQuoteListener> quoteBlotterListeners = new CopyOnWriteArrayList<RequestForQuoteListener>();
    /**
     * One entry per open ticket. The lookup helpers below scan it in registration order and stop
     * at the first ticket whose server or GUI request id matches.
     */
    private CopyOnWriteArrayList<TicketServerListenerAdapter> quoteTicketListeners = new CopyOnWriteArrayList<TicketServerListenerAdapter>();
    private CopyOnWriteArrayList<OptionBlotterSourceListener> blotterListeners = new CopyOnWriteArrayList<OptionBlotterSourceListener>();
    private CopyOnWriteArrayList<GeneralOrderPortListener> generalListeners =   new CopyOnWriteArrayList<GeneralOrderPortListener>();
    private CopyOnWriteArrayList<OptionExerciseListener> exerciseListeners =    new CopyOnWriteArrayList<OptionExerciseListener>();
    private static final Logger logger = Logger.getLogger(OptionsResponseProcessor.class.getName());

    /**
     * These two plain lists are iterated only inside the invokeLater runnables in the shown code,
     * so their loops run on the Swing event thread.
     */
    private ArrayList<LoginRequestListener> loginListeners = new ArrayList<LoginRequestListener>();
    private ArrayList<RefDataListener> rdListeners = new ArrayList<RefDataListener>();

    private static OptionsResponseProcessor responseProcessor;

    /**
     * Lazily built single instance. The synchronized keyword makes two threads calling at once get
     * the same object, and the private constructor keeps other code from making a second one.
     */
    public static synchronized OptionsResponseProcessor getInstance() {
		if (responseProcessor == null) {
            responseProcessor = new OptionsResponseProcessor();
		}
		return responseProcessor;
	}

    protected Boolean isReferenceDataDone = Boolean.valueOf(false);

    public Boolean isReferenceDataDone() {
        return  isReferenceDataDone;
    }

    private OptionsResponseProcessor() {
    }

    /**
     * Dispatches on the short message type read from the parser. Each case builds or parses its
     * own holder, logs it and passes it on. Unknown types fall to the default branch and are
     * dropped. Cases whose full order parse returns null leave the method at once, so no listener
     * hears of that message. Cases that use parseStatusUpdateMessage always get a non-null order,
     * so they always go on to the ticket lookup.
     */
    @Override
    public void onMessage(MessageParser parser){

        OptionOrder order;
        short msgType = parser.getMsgType();

        // Declared once for the whole switch. Every ack case that uses it first assigns a fresh
        // holder, so nothing carries over between messages.
        OptionMessageIdHolder idHolder = null   ;
        
        switch(msgType)
        {
            // The status-update order is routed to one ticket only, matched by mibevoRequestId. If
            // no ticket holds that id, the reject is only logged.
            case 20499:
                order = parseStatusUpdateMessage(parser,
                                                 "**    O p t i o n    T r a d e    R e j e c t   **");
                TicketServerListenerAdapter ticketListener =
                    getTicketListenerByRequestID(order.getMibevoRequestId());
                if (ticketListener != null) {
                    ticketListener.onTradeReject(order);
                }
                break;
            // A route response carries its order inside an OptionRoutingResult. Only the request
            // id, user and time to live reach the ticket, through a time-to-live holder.
            case 20509:
                OptionTimeToLiveHolder ttlRoute = new OptionTimeToLiveHolder();

                OptionRoutingResult routingResult = new OptionRoutingResult();
                OptionOrder routeOrder = routingResult.getOrder();
                // -1 is set before parsing as the marker for no time to live. If parsing leaves it
                // unchanged, the check below turns it into 300 seconds. For example, a parsed 45
                // stays 45, while an untouched -1 becomes 300.
                routeOrder.setTimeToLiveInSeconds(-1);
                OptionOrderParser.parseDealerRoutingMessage(parser, routingResult);
                ttlRoute.setMibevoRequestId(routeOrder.getMibevoRequestId());
                ttlRoute.setUser(routeOrder.getUser());
                ttlRoute.setTimeToLive(
                    (long) routeOrder.getTimeToLiveInSeconds());
                // fall back to a default time to live when the route carries none
                if (ttlRoute.getTimeToLive() < 0)
                    ttlRoute.setTimeToLive(300L);
                logger.info("**    O p t i o n    R o u t e R e s p o n s e     **");
                logger.info("order mibevoRequestId = " +
                            ttlRoute.getMibevoRequestId());
                ticketListener =
                        getTicketListenerByRequestID(ttlRoute.getMibevoRequestId());
                if (ticketListener != null) {
                    ticketListener.onTimeoutSet(ttlRoute);
                }
                break;
            // A new quote response is parsed as a full response message. A null parse ends the
            // method before any ticket is looked up.
            case 20494:
                order = orderParser.parseResponseMessage(parser);
                logger.info("**    O p t i o n    N e w   Q u o t e    R e s p o n s e    **");
                if (order == null) {
                    logger.info("order = null");
                    return;
                }
                logOrder(order);
                ticketListener = getTicketListenerByRequestID(order.getMibevoRequestId());
                if (ticketListener != null) {
                    ticketListener.onQuoteResponse(order);
                }
                break;
            // This case and the three after it follow one pattern: parse the status update, find
            // the ticket by mibevoRequestId, then call that ticket's matching quote callback.
            // Blotter quote listeners are not told of these four.
            case 20486:
                order = parseStatusUpdateMessage(parser,
                                                 "**    O p t i o n    Q o u t e    R e c e i p t   A c k     **");
                ticketListener = getTicketListenerByRequestID(order.getMibevoRequestId());
                if (ticketListener != null) {
                    ticketListener.onQuoteAck(order);
                }
                break;
            case 20488:
                order = parseStatusUpdateMessage(parser,
                                                 "**    O p t i o n    Q o u t e    P i c k u p   A c k     **");
                ticketListener = getTicketListenerByRequestID(order.getMibevoRequestId());
                if (ticketListener != null) {
                    ticketListener.onQuotePickup(order);
                }
                break;
            case 20490:
                order = parseStatusUpdateMessage(parser,
                                                 "**    O p t i o n    Q u o t e   R e j e c t   A c k   **");
                ticketListener = getTicketListenerByRequestID(order.getMibevoRequestId());
                if (ticketListener != null) {
                    ticketListener.onQuoteReject(order);
                }

                break;
            case 20492:
                order = parseStatusUpdateMessage(parser,
                                                 "**    O p t i o n    Q u o t e    R e s c i n d    A c k   **");
                ticketListener = getTicketListenerByRequestID(order.getMibevoRequestId());
                if (ticketListener != null) {
                    ticketListener.onQuoteWithdrawal(order);
                }
                break;
            // The not-done completion reaches both the matching ticket and every blotter quote
            // listener, with isExecuted false. The variable declared here stays in scope for the
            // next case, which must assign it before use.
            case 20500:
                order = parseStatusUpdateMessage(parser,
                                                 "**    O p t i o n    T r a d e    N o t i f y    N o t   D o n e   **");
                boolean isExecuted = false;
                ticketListener = getTicketListenerByRequestID(order.getMibevoRequestId());
                if (ticketListener != null) {
                    ticketListener.onTradeCompletion(order,
                                                     isExecuted);
                }
               
                for (RequestForQuoteListener listener : quoteBlotterListeners) {
                    listener.onTradeCompletion(order,
                                               isExecuted);
                }
                break;
            // The done notice is parsed as a full option order rather than a status update, so
            // listeners get the complete order. A null parse returns before any listener is
            // called.
            case 20501:
            	System.out.println("raw MESSAGE: " + parser.toString());
                OptionOrder doneOrder = orderParser.parseOptionOrderMessage(parser);
                logger.info("**    O p t i o n    T r a d e   N o t i f y    D o n e    **");
                if (doneOrder == null) {
                    logger.info("order = null");
                    return;
                }

                logger.info("order mibevoRequestId = " +
                            doneOrder.getMibevoRequestId() + " mibevoId = " + doneOrder.getMibevoId() +
                            " persistent id = " + doneOrder.getPersistentOrderId());
                System.out.println("OPTION_TRADE_NOTIFY_DONE: " + OptionsGuiUtils.printServerOrderPlusUdds(doneOrder));
                // Java needs this assignment: a jump straight to this case skips the
                // initialisation in the previous case, so the shared variable has no value yet on
                // this path.
                isExecuted = true;
                ticketListener = getTicketListenerByRequestID(doneOrder.getMibevoRequestId());
                if (ticketListener != null) {
                    ticketListener.onTradeCompletion(doneOrder,
                                                     isExecuted);
                }

                for (RequestForQuoteListener listener : quoteBlotterListeners) {
                    listener.onTradeCompletion(doneOrder,
                                               isExecuted);
                }
                break;
            case 20504:
                idHolder = new OptionMessageIdHolder();
                OptionOrderParser.parseRequestAckMessage(parser, idHolder);
                // Every blotter quote listener is told of the ack, even when the offCoreId is not
                // in the pending map. Each gets its own fresh order that carries only the mibevoId.
                for (RequestForQuoteListener listener : quoteBlotterListeners) {
                    OptionOrder holderOrder = new OptionOrder("","");
                    holderOrder.setMibevoId(idHolder.getMibevoId());

                    listener.onRequestAck(holderOrder);
                }
                // If the offCoreId is not pending in OptionsRequestProcessor's map, nothing
                // happens after the blotter notices above.
                if (OptionsRequestProcessor.getInstance().offCoreIdMap.containsKey(idHolder.getOffCoreId())) {
                    order = OptionsRequestProcessor.getInstance().offCoreIdMap.get(idHolder.getOffCoreId());
                    logger.info("**    O p t i o n    R o u t i n g    R e q u e s t    A c k     **");
                    if (order == null) {
                        return;
                    }
                    // A server mibevoId is only copied in while the order still holds -1, so an id
                    // the order already has is kept.
                    if (order.getMibevoId() == -1) {
                        order.setMibevoId(idHolder.getMibevoId());
                    }
                    // Unlike mibevoId, the request id is always overwritten with the server's
                    // value.
                    order.setMibevoRequestId(idHolder.getMibevoRequestId());
                    logOrder(order);
                    // The ticket is matched on its GUI request id against the order's offCoreId,
                    // because it only learns the server request id in the step below.
                    ticketListener = getTicketListenerByGuiRequestID(order.getOffCoreId());
                    if (ticketListener != null) {
                        // The ticket takes the server's request id before it hears the ack. Later
                        // messages find tickets by mibevoRequestId, so without this the ticket
                        // would never match them.
                        ticketListener.setMibeVoRequestId(idHolder.getMibevoRequestId());
                        ticketListener.onRequestAck(order);
                    }
                    // Dropping the map entry means a repeated ack with the same offCoreId finds
                    // nothing. Clearing offCoreId has to come after the ticket lookup above, which
                    // reads that field.
                    OptionsRequestProcessor.getInstance().offCoreIdMap.remove(idHolder.getOffCoreId());
                    order.setOffCoreId(null);
                }
                break;
            // Handles a pricing ack the same way as a routing ack, but the result goes to the
            // pricer listeners instead of a ticket or the blotter.
            case 20505:
                idHolder = new OptionMessageIdHolder();
                OptionOrderParser.parseRequestAckMessage(parser, idHolder);
                if (OptionsRequestProcessor.getInstance().offCoreIdMap.containsKey(idHolder.getOffCoreId())) {
                    order = OptionsRequestProcessor.getInstance().offCoreIdMap.get(idHolder.getOffCoreId());
                    logger.info("**    O p t i o n    P r i c i n g    R e q u e s t    A c k     **");
                    if (order == null) {
                        logger.info("order = null");
                        return;
                    }
                    logger.info("order = " + order.toString());
                    if (order.getMibevoId() == -1) {
                        order.setMibevoId(idHolder.getMibevoId());
                    }
                    // A pricing ack stores the server request id as the price request id. The
                    // routing and save acks store it as mibevoRequestId instead.
                    order.setMibevoPriceRequestId(idHolder.getMibevoRequestId());
                    logger.info("order mibevoRequestId = " +
                                order.getMibevoRequestId() + " order mibevoPriceRequestId = " +
                                order.getMibevoPriceRequestId() + " mibevoId = " + order.getMibevoId());
                    // The order's offCoreId is still set here, since it is cleared only after this
                    // loop. Each pricer gets the server request id paired with the GUI id it sent,
                    // which lets it match the ack to its own request.
                    for (OptionsPriceListener listener : pricerListeners) {
                        listener.onPriceRequestAck(idHolder.getMibevoRequestId(), order.getOffCoreId());
                    }
                    OptionsRequestProcessor.getInstance().offCoreIdMap.remove(idHolder.getOffCoreId());
                    order.setOffCoreId(null);
                }
                break;
            // Every pricer listener receives every pricing response, with no filtering here.
            // Matching on mibevoPriceRequestId or mibevoId is left to each listener.
            case 20482:
                order = orderParser.parseResponseMessage(parser);

                logger.info("**    O p t i o n    P r i c i n g    R e s p o n s e    **");
                if (order == null) {
                    logger.info("order = null");
                    return;
                }
                logger.info("order mibevoRequestId = " +
                            order.getMibevoRequestId() + " order mibevoPriceRequestId = " +
                            order.getMibevoPriceRequestId() + " mibevoId = " + order.getMibevoId());
                for (OptionsPriceListener listener : pricerListeners) {
                    listener.onPriceResponse(order);
                }
                break;
            // Pricing errors are not routed to a ticket. Each pricer listener gets the request id
            // and error text and decides whether the error is its own.
            case 20540:
                OptionErrorMessageHolder errorHolder = new OptionErrorMessageHolder();

                OptionOrderParser.parseErrorMessage(parser, errorHolder);

                logger.info("**    O p t i o n    P r i c i n g    E r r o r    **");
                logger.info("MibevoRequestId = " + errorHolder.getMibevoRequestId()+
                            " errorMessage = " + errorHolder.getErrorMsg());

                for (OptionsPriceListener listener : pricerListeners) {
                    listener.onPricerError(errorHolder.getMibevoRequestId(),
                                           errorHolder.getErrorMsg());
                }
                break;
            // Handles a save ack like a routing ack, but the result goes to every blotter
            // listener. The matching ticket's model is passed along, or null when no ticket has
            // the order's offCoreId as its GUI request id.
            case 20519:
                idHolder = new OptionMessageIdHolder();
                OptionOrderParser.parseRequestAckMessage(parser, idHolder);
                if (OptionsRequestProcessor.getInstance().offCoreIdMap.containsKey(idHolder.getOffCoreId())) {
                    order = OptionsRequestProcessor.getInstance().offCoreIdMap.get(idHolder.getOffCoreId());
                    logger.info("**    O p t i o n    O M S    S A V E   O R D E R    A c k     **");
                    logger.info("offCoreId = " + idHolder.getOffCoreId() + " mibevoRequestId = " +
                                idHolder.getMibevoRequestId());
                    if (order.getMibevoId() == -1) {
                        order.setMibevoId(idHolder.getMibevoId());
                    }
                    order.setMibevoRequestId(idHolder.getMibevoRequestId());
                    // Stays null when no ticket matches, so blotter listeners must accept a null
                    // model.
                    OptionsTicketModel model = null;
                    ticketListener = getTicketListenerByGuiRequestID(order.getOffCoreId());
                    
                    if (ticketListener != null) {
                        model = ticketListener.getTicketModel();
                    }

                    for (OptionBlotterSourceListener listener : blotterListeners) {
                        listener.orderSaved(order, model);
                    }
                     
                    OptionsRequestProcessor.getInstance().offCoreIdMap.remove(idHolder.getOffCoreId());
                    order.setOffCoreId(null);
                }
                break;
            // This case and the two that follow use parseLockMessage. Its result starts from order
            // id 0, NOTFOUND and false, so any field the parser does not set reaches listeners
            // with those values.
            case 20514:
                OptionOrderCacheRequestReturn lock = parseLockMessage(parser, "OPTION_OMS_REQUEST_LOCKRESP---> ");
                for (OptionBlotterSourceListener listener : blotterListeners) {
                    listener.orderLockRetrieved(lock.getOrderId(), lock.wasOperationSuccessful(),
                                                lock.getCurrentStatus());
                }
                break;
            case 20522:
                lock = parseLockMessage(parser, "OPTION_OMS_RELEASE_LOCKRESP---> ");

                for (OptionBlotterSourceListener listener : blotterListeners) {
                    listener.orderLockReleased(lock.getOrderId(), lock.wasOperationSuccessful());
                }
                break;
            // Lock status updates pass the whole parsed return object, while the two lock
            // responses above unpack only selected fields.
            case 20521:
                lock = parseLockMessage(parser, "OPTION_OMS_LOCKSTATUSUPDATE---> ");
                for (OptionBlotterSourceListener listener : blotterListeners) {
                    listener.lockStatusUpdated(lock);
                }
                break;
            case 20561:
                order = orderParser.parseOptionOrderMessage(parser);
                if (order == null) {
                    return;
                }

                for (OptionBlotterSourceListener listener : blotterListeners) {
                    listener.orderModified(order);
                }
                break;
            // The netted order's id is read straight from the ORDER_ID tag as a Long, and no order
            // object is built.
            case 20524:
                Long mibevoId = parser.findLongIdTag(OptionOrderParser.ORDER_ID);

                logger.info("OPTION_OMS_ORDER_NETTED---> " + mibevoId);
                for (OptionBlotterSourceListener listener : blotterListeners) {
                    listener.orderNetted(mibevoId);
                }
                break;
            // Uses the same default-filled return object as parseLockMessage, with order id 0,
            // NOTFOUND and false, but parses it inline and does not log it.
            case 20518:
                OptionOrderCacheRequestReturn result = 
                    new OptionOrderCacheRequestReturn(0, CacheStatus.NOTFOUND,
                        CacheStatus.NOTFOUND, false);

                OptionOrderCacheParser.parseCacheResponseMessage(parser,
                                                                 result);
                for (OptionBlotterSourceListener listener : blotterListeners) {
                    listener.orderDeleteResponse(result.getOrderId(),
                                                 result.wasOperationSuccessful(),
                                                 result.getCurrentStatus());
                }
                break;
            case 20560:
                order = orderParser.parseOptionOrderMessage(parser);
                if (order == null) {
                    return;
                }

                for (OptionBlotterSourceListener listener : blotterListeners) {
                    listener.orderDeleted(order);
                }
                break;
            case 20515:
                order = orderParser.parseOptionOrderMessage(parser);
                if (order == null) {
                    return;
                }

                for (OptionBlotterSourceListener listener : blotterListeners) {
                    listener.orderFetched(order);
                }
                break;
            // The start and end markers of the fetch made after login tell every blotter listener
            // true and then false, so a listener can group the orders that arrive in between.
            case 20571:
                logger.info("OPTION_OMS_FETCH_ORDER_RESP_START  " + blotterListeners.size());
                boolean isStart = true;

                for (OptionBlotterSourceListener listener : blotterListeners) {
                    listener.ordersFetchedOnLogin(isStart);
                }
                break;
            case 20572:
                logger.fine("OPTION_OMS_FETCH_ORDER_RESP_END " + blotterListeners.size());
                // Reuses the isStart declared in the previous case. The assignment is required
                // because a jump to this case skips that declaration's initialiser.
                isStart = false;

                for (OptionBlotterSourceListener listener : blotterListeners) {
                    listener.ordersFetchedOnLogin(isStart);
                }
                break;
            // Unlike the route response, this holder gets no -1 marker or 300-second fallback. It
            // goes to the ticket with whatever value the parser stored.
            case 20696:
                OptionTimeToLiveHolder ttlHolder = new OptionTimeToLiveHolder();
                OptionOrderParser.parseTimeToLiveMessage(parser, ttlHolder);
                logger.info("**    O p t i o n    Q o u t e    R e c e i p t   A c k     **");
                logger.info("order mibevoRequestId = " +
                            ttlHolder.getMibevoRequestId());
                ticketListener = getTicketListenerByRequestID(ttlHolder.getMibevoRequestId());
                if (ticketListener != null) {
                    ticketListener.onTimeoutSet(ttlHolder);
                }
                break;
            // Both message types freeze the quote. Every ticket and every blotter quote listener
            // is told, not only the ticket whose request id matches, so each one checks the order
            // itself.
            case 20698:
            case 20700:
                 order = orderParser.parseOptionOrderMessage(parser);
                  
                 if (order != null) {
                   if(quoteTicketListeners != null) {
                     for (RequestForQuoteListener listener : quoteTicketListeners) {
                       listener.onQuoteFreeze(order);
                     }                    
                   }
                   if(quoteBlotterListeners != null) {
                     for (RequestForQuoteListener listener : quoteBlotterListeners) {
                       listener.onQuoteFreeze(order);
                     }
                   
                   }                 
                     
                 }
                 break; 
            // Only counts reach the listeners. For example, 3 netted ids and 1 not netted gives
            // orderNetResponse(3, 1).
            case 20724:
                OptionNetResponse netResponse = new OptionNetResponse();
                OptionNetMessageParser.parseNetResponseMessage(parser, netResponse);
                for (OptionBlotterSourceListener listener : blotterListeners) {
                    listener.orderNetResponse(netResponse.getNettedIds().size(),
                                              netResponse.getNotNettedIds().size());
                }
                break;
                
            // The details come from the error holder, not from an order. The logged order is newly
            // built, so its ids are the defaults of the empty constructor.
            case 20541:
                OptionErrorMessageHolder invalidRequestHolder = new OptionErrorMessageHolder();
                OptionOrderParser.parseErrorMessage(parser,
                                                    invalidRequestHolder);
                TicketServerListenerAdapter listener;
                order = new OptionOrder("","");
                logOrder(order, "**    O p t i o n    I n v a l i d    R e q u e s t   **");
                listener = getTicketListenerByRequestID(invalidRequestHolder.getMibevoRequestId());
                if (listener != null) {
                    listener.onInvalidRequest(invalidRequestHolder.getOrderBatchId(),
                                              invalidRequestHolder.getMibevoRequestId(),
                                              invalidRequestHolder.getRequestedEvent(),
                                              invalidRequestHolder.getCurrentState(),
                                              invalidRequestHolder.getErrorMsg());
                }
                break;
            // This case and the next parse a status update and call one ticket's callback, matched
            // by mibevoRequestId. Neither case tells the blotter.
            case 20508:
                order = parseStatusUpdateMessage(parser,
                                                 "**    O p t i o n    N e g o t i a t i o n   E r r o r   **");
                listener = getTicketListenerByRequestID(order.getMibevoRequestId());
                if (listener != null) {
                    listener.onTradeAcceptTimeout(order);
                }
                break;
            case 20520:
                order = parseStatusUpdateMessage(parser,
                                                 "**    O p t i o n    S y s t e m    Q u o t e   R e j e c t   **");
                listener = getTicketListenerByRequestID(order.getMibevoRequestId());
                if (listener != null) {
                    listener.onSystemQuoteReject(order);
                }
                break;
        default:
                // we don't know about this message,
                // so ignore it
                break;
        }

    }

    /**
     * Runs in this order: request the order fetch, copy providers, accounts, vol sources and cut
     * names into OptionsRefPrefDataUtils, and notify general listeners on the calling thread. It
     * then sets referenceDataArrived and queues the ref-data listeners and ticket events for the
     * Swing thread.
     */
    @Override
    public void onReferenceDataDone() 
    {
        logger.severe("*****Options Reference data is done*****");
        OptionsRequestProcessor.getInstance().requestFetch();

        CoreUserReferenceDataSource rds = CoreUserReferenceDataSource.getInstance();
        ArrayList<String> providers = rds.getOptionsProviders();
        ArrayList<String> accounts = rds.getOptionsAccounts();

        OptionsRefPrefDataUtils.setAvailableProviders(providers);
        OptionsRefPrefDataUtils.setAvailableAccounts(accounts);
        OptionsRefPrefDataUtils.setProviderVolSources(rds.getProviderVolSources());

        // The returned service is not kept here.
        OptionsServiceClassProvider.getCurrencyPairService();
        //Initiate the cuts here
        ExpiryCutService cutService = OptionsServiceClassProvider.getExpiryCutService();
        Set<String> cuts = cutService.getAllCutNames();
        OptionsRefPrefDataUtils.setCutNames(cuts);
        
        for (GeneralOrderPortListener listener : generalListeners) {
            listener.onReferenceDataDone();
        }

        // Set only after the general listeners return, so hasReferenceDataArrived still gives
        // false during their onReferenceDataDone calls. It is already true by the time the queued
        // Swing runnable runs.
        referenceDataArrived = true;
        SwingUtilities.invokeLater( new Runnable(){
            @Override
            public void run() {
                for (RefDataListener listener : rdListeners) {
                    listener.onRefDataFetched();
                }
                for (TicketServerListenerAdapter listener : quoteTicketListeners) {
                    listener.fireTicketChangedEvent(OptionsTicketEventType.OPTIONS_REFERENCEDATA_INITIALIZED);
                }
            }
        });
    }

    /**
     * This handler and the three snapshot handlers below have empty bodies, so these port events
     * are ignored here.
     */
    @Override
    public void onReferenceDataUpdated(MessageParser theParser) {
    }

    @Override
    public void onSnapshotStart(MessageParser theParser) {
    }

    @Override
    public void onSnapshotData(MessageParser parser) {
    }

    @Override
    public void onSnapshotDone(MessageParser parser){
    }

    private boolean loginAccepted = false;
    /**
     * Asks the core connection for reference data, passing this processor as the receiver and the
     * desktop version, before marking login as accepted. The answer arrives later through
     * onReferenceDataDone. The in-progress flag is cleared and login listeners are told on the
     * Swing thread.
     */
    @Override
    public void onLoginAccepted() {
        logger.severe("options login accepted ");


        coreServerConnectionAdapter.doReferenceData(this, AltairDesktop.getVersion());

        loginAccepted = true;

        SwingUtilities.invokeLater( new Runnable(){
            @Override
            public void run() {
                setIsLoginRequestInProgress(false);

                for (LoginRequestListener listener : loginListeners) {
                    listener.onLoginAccepted();
                }
            }
        });
    }

    /**
     * The whole body, including the log line, runs on the Swing thread. The error dialog appears
     * only while a login request is in progress, so a reject that arrives with no request pending
     * is only logged.
     */
    @Override
    public void onLoginRejected(final String reason){
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                logger.severe("options login is rejected " + reason);

                if (isLoginRequestInProgress == true) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // The prefix text is looked up by key, and the server's reason is added after
                    // a space.
                    stringBuilder.append(OptionsGuiUtils.getMessage("0013")).append(" ").append(reason); //$NON-NLS-1$
                    ResultsManager.showErrorMessage(stringBuilder.toString());

                    
                    setIsLoginRequestInProgress(false);
                }
            }
        });

    }

    /**
     * Login listeners hear of the disconnect before both order managers are emptied. All of it
     * runs in one queued runnable, so it happens in that order on the Swing thread.
     */
    @Override
    public void onDisconnect() {

        //need to run in the UI thread
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                logger.severe("options core disconnect happened");

                for (LoginRequestListener listener : loginListeners) {
                    listener.onDisconnect();
                }

                OptionsOrderManager.getInstance().removeAll();
                CalloutOrderManager.getInstance().removeAll();
            }
        });
    }

    /**
     * None of the add methods checks for duplicates. Adding the same listener twice makes it hear
     * each event twice, and a single remove takes out only its first occurrence.
     */
    public void addPricerListener(OptionsPriceListener listener) {
        pricerListeners.add(listener);
    }

    public void removePricerListener(OptionsPriceListener listener) {
        pricerListeners.remove(listener);
    }


    public void addBlotterSourceListener(OptionBlotterSourceListener listener) {
        blotterListeners.add(listener);
    }

    public void removeBlotterSourceListener(OptionBlotterSourceListener listener) {
        blotterListeners.remove(listener);
    }

    public void addTicketQuoteListener(TicketServerListenerAdapter listener) {
       quoteTicketListeners.add(listener);
    }

    public void removeTicketQuoteListener(TicketServerListenerAdapter listener) {
       quoteTicketListeners.remove(listener);
    }
    
    public void addBlotterQuoteListener(RequestForQuoteListener listener) {
      quoteBlotterListeners.add(listener);
   }

   public void removeBlotterQuoteListener(RequestForQuoteListener listener) {
      quoteBlotterListeners.remove(listener);
   }

    public void addGeneralListener(GeneralOrderPortListener listener) {
        generalListeners.add(listener);
    }

    public void removGeneralListener(GeneralOrderPortListener listener) {
        generalListeners.remove(listener);
    }
        
    public void addExerciseListener(OptionExerciseListener listener) {
        exerciseListeners.add(listener);
    }

    public void removeExerciseListener(OptionExerciseListener listener) {
        exerciseListeners.remove(listener);
    }

    /**
     * Each exercise callback from here down to expiryCutManualTradesProcessed is passed unchanged,
     * in registration order, to every exercise listener. The processor keeps no exercise state of
     * its own.
     */
    @Override
    public void tradeFetched(OptionExerciseTrade t)     {
        for (OptionExerciseListener l : exerciseListeners)    l.tradeFetched(t);
    }

    @Override
    public void tradeAdded(OptionExerciseTrade t)   {
        for (OptionExerciseListener l : exerciseListeners)    l.tradeAdded(t);
    }

    @Override
    public void tradeUpdated(OptionExerciseTrade t) {
        for (OptionExerciseListener l : exerciseListeners)    l.tradeUpdated(t);
    }

    @Override
    public void tradeRemoved(long tradeId)  {
        for (OptionExerciseListener l : exerciseListeners)    l.tradeRemoved(tradeId);
    }

    @Override
    public void statusUpdated(long id, OptionExerciseStatusHolder status)   {
        for (OptionExerciseListener l : exerciseListeners)    l.statusUpdated(id, status);
    }

    @Override
    public void spotUpdated(SimpleQuote quote)  {
        for (OptionExerciseListener l : exerciseListeners)    l.spotUpdated(quote);
    }

    @Override
    public void requestRejected(OptionExerciseNack nack)    {
        for (OptionExerciseListener l : exerciseListeners)    l.requestRejected(nack);
    }

    @Override
    public void batchProcessed(OptionExerciseBatchResult result)    {
        for (OptionExerciseListener l : exerciseListeners)    l.batchProcessed(result);
    }

    @Override
    public void expiryCutProcessed(OptionExpiryFixEntityResult fixResult) {
        for (OptionExerciseListener l : exerciseListeners)    l.expiryCutProcessed(fixResult);
    }

    @Override
    public void expiryCutManualTradesProcessed(OptionExpiryFixEntityResult fixResult) {
        for (OptionExerciseListener l : exerciseListeners)    l.expiryCutManualTradesProcessed(fixResult);
    }

    /**
     * These four callbacks have empty bodies and are not passed on to the exercise listeners.
     */
    public void approvalRequested(OptionExerciseTrade trade)    { }
    public void lockReleased(long l, boolean b)                 { }
    public void lockRetrieved(long l, boolean b1, boolean b2,
                              String s1)                        { }
    public void requestCancelled(long l,
                                 OptionExerciseStatusHolder h)  { }    
    

    public void addLoginListener(LoginRequestListener listener) {
        loginListeners.add(listener);
    }

    public void removeLoginListener(LoginRequestListener listener) {
        loginListeners.remove(listener);
    }

    /**
     * Set in onReferenceDataDone, after the general listeners and before the Swing-thread
     * notifications are queued.
     */
    private boolean referenceDataArrived = false;
    public boolean hasReferenceDataArrived() {
        return referenceDataArrived;
    }

    public void addRefDataListener(RefDataListener l) {
        rdListeners.add(l);
    }

    public void removeRefDataListener(RefDataListener l) {
        rdListeners.remove(l);
    }

    public boolean isLoginAccepted() {
        return loginAccepted;
    }

    /**
     * Logs the caption line first, then the order's ids through the overload below.
     */
    public static void logOrder(OptionOrder order, String message) {
        logger.info(message);
        logOrder(order);
    }

    /**
     * The order must be non-null. In the shown code, callers pass either a newly built order or
     * one that has passed a null check.
     */
    public static void logOrder(OptionOrder order){

        logger.info("order mibevoRequestId = " + order.getMibevoRequestId() + " mibevoId = " + order.getMibevoId());

    }

    /**
     * Linear scan, first match wins. Returns null when no ticket holds the id, and every caller
     * checks for that before use.
     */
    private TicketServerListenerAdapter getTicketListenerByRequestID(long requestID) {
        for (TicketServerListenerAdapter listener : quoteTicketListeners) {
            if (listener.getMibeVoRequestId() == requestID) {
                return listener;
            }
        }
        return null;
    }

    /**
     * The id is compared with equals called on each ticket's getGuiRequestId(), so every
     * registered ticket must return a non-null GUI request id.
     */
    private TicketServerListenerAdapter getTicketListenerByGuiRequestID(String guiRequestID) {
        for (TicketServerListenerAdapter listener : quoteTicketListeners) {
            if (listener.getGuiRequestId().equals(guiRequestID)) {
                return listener;
            }
        }
        return null;
    }
    
    
    /**
     * True when any registered ticket reports a match for this mibevoId.
     */
    public boolean isTicketExists(long mibevoId){
        TicketServerListenerAdapter listener;
     
        // Walks a snapshot of the ticket list and stops at the first ticket whose isMibevoIDMatch
        // is true. An empty list gives false.
        for (Iterator it = quoteTicketListeners.iterator(); it.hasNext();) {
          listener = (TicketServerListenerAdapter) it.next();
          if (listener.isMibevoIDMatch(mibevoId)) {
              return true;
          }
        }
        return false;
    }
    

    /**
     * Passed to every ticket rather than a matched one, so each ticket decides whether the fetched
     * RFQ order is its own.
     */
    public void rfqOrderFetched(OptionOrder order) {
        for (TicketServerListenerAdapter listener : quoteTicketListeners) {
            listener.rfqOrderFetched(order);
        }
    }
    
    /**
     * Shared by the three lock cases. It fills a fresh return object starting from order id 0 and
     * NOTFOUND status, then logs the caption with the parsed order id.
     */
    private static OptionOrderCacheRequestReturn parseLockMessage(MessageParser parser, String msgTypeText) {
        OptionOrderCacheRequestReturn lock = new OptionOrderCacheRequestReturn(0, CacheStatus.NOTFOUND,
                                                                               CacheStatus.NOTFOUND, false);
        OptionOrderCacheParser.parseCacheResponseMessage(parser, lock);
        logger.info(msgTypeText + lock.getOrderId());
        return lock;
    }

    /**
     * Never returns null. A fresh order built with empty strings is filled by the parser and
     * logged under the given caption, so callers can read its request id without a null check.
     */
    private static OptionOrder parseStatusUpdateMessage(MessageParser parser, String msgTypeText) {
        OptionOrder order = new OptionOrder("","");
        OptionOrderParser.parseStatusUpdateMessage(parser, order);
        logOrder(order, msgTypeText);
        return order;
    }
}
