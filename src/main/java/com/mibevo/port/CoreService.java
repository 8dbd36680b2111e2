/*
 * Holds the program's copy of the core server's tickets, orders, legs and fills in four maps keyed
 * by id. apply fills the maps from snapshot and trading messages that OrderPortConnector passes
 * in, and clear empties them when a snapshot starts. onMessage applies a trading event, sets
 * currentSender and currentCoreTicket, and then calls each trading listener with the objects it
 * found. lockTicket stores a LockReason, and optionally an order id, per ticket; each stays until
 * removeLockEntry or removeModifyEntry takes it. The read helpers walk from a ticket through its
 * orders and legs to its fills to compute sums and weighted averages.
 */
package com.mibevo.port;

import static com.mibevo.port.OrderPortProtocol.*;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.oms2.BaseOrder;
import com.mibevo.core.oms2.DefaultTradingListener;
import com.mibevo.core.oms2.Execution;
import com.mibevo.core.oms2.Leg;
import com.mibevo.core.oms2.RestOrder;
import com.mibevo.core.oms2.Ticket;
import com.mibevo.core.oms2.types.Side;
import com.mibevo.core.util.ByteArray;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.core.util.LongMap;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The program's copy of the core server's tickets, orders, legs and fills, kept up to date from
 * the order port, and the trading commands on them. Trading listeners are told of each event after
 * the copy is updated, on the order port's thread; while they run, getCurrentSender and
 * getCurrentCoreTicket give the user whose request caused the event and the event's ticket.
 */
public class CoreService {

    /** Why the program asked for a ticket's lock: the follow-up once the lock is granted. */
    public enum LockReason {
        CANCEL_ORDER,
        CANCEL_TICKET,
        MODIFY_ORDER,
        SEND_RESIDUE
    }

    private static final CoreService INSTANCE = new CoreService();

    /**
     * These four maps are keyed by server id. apply is the only method that adds entries, and
     * clear is the only one that removes them, all at once.
     */
    private final LongMap<Ticket> tickets = new LongMap<Ticket>();
    private final LongMap<BaseOrder> orders = new LongMap<BaseOrder>();
    private final LongMap<Leg> legs = new LongMap<Leg>();
    private final LongMap<Execution> executions = new LongMap<Execution>();
    /**
     * Holds one pending reason per ticket id. A second lockTicket on the same ticket before the
     * answer comes replaces the first reason.
     */
    private final Map<Long, LockReason> lockEntries = new ConcurrentHashMap<Long, LockReason>();
    /**
     * An entry is written only when lockTicket gets a non-null order id. A lock asked for without
     * one leaves any older entry for that ticket in place.
     */
    private final Map<Long, Long> modifyEntries = new ConcurrentHashMap<Long, Long>();
    private final List<DefaultTradingListener> tradingListeners = new CopyOnWriteArrayList<DefaultTradingListener>();
    /**
     * These are set on the order port's thread just before the listeners run, and are not cleared
     * afterwards. They keep the last event's values until the next trading event.
     */
    private volatile String currentSender;
    private volatile Ticket currentCoreTicket;

    protected CoreService() {
    }

    public static CoreService getInstance() {
        return INSTANCE;
    }

    public void addTradingListener(DefaultTradingListener listener) {
        tradingListeners.add(listener);
    }

    public void removeTradingListener(DefaultTradingListener listener) {
        tradingListeners.remove(listener);
    }

    // ---- commands

    /**
     * Asks for the ticket's lock, remembering why and for which order until the answer comes.
     */
    public void lockTicket(long ticketId, LockReason reason, Long orderId) {
        // The reason is stored before the request is sent, so an answer that arrives quickly on
        // the reader thread already finds it.
        lockEntries.put(ticketId, reason);
        if (orderId != null) {
            modifyEntries.put(ticketId, orderId);
        }
        sendIdRequest(TICKET_LOCK, TICKET_ID, ticketId);
    }

    /** @return the reason the ticket's lock was asked for, or null */
    public LockReason removeLockEntry(long ticketId) {
        return lockEntries.remove(ticketId);
    }

    /** @return the order the ticket's lock was asked for, or null */
    public Long removeModifyEntry(long ticketId) {
        return modifyEntries.remove(ticketId);
    }

    public void unlockTicket(long ticketId) {
        sendIdRequest(TICKET_UNLOCK, TICKET_ID, ticketId);
    }

    public void cancelOrder(long orderId) {
        sendIdRequest(ORDER_CANCEL, ORDER_ID, orderId);
    }

    public void cancelTicket(long ticketId) {
        sendIdRequest(TICKET_CANCEL, TICKET_ID, ticketId);
    }

    /**
     * Sends through the program's shared connector. The boolean that send returns is not checked,
     * so when the port is not connected the request is not sent and the caller is not told.
     */
    private void sendIdRequest(final short msgType, final short tag, final long id) {
        OrderPortHelper.getOrderPortConnector().send(new MessageCommand() {
            @Override
            public ByteArray createMessage(ByteArray byteArray, MessageBuilder builder) {
                builder.setBuffer(byteArray);
                builder.reset(msgType);
                builder.put(tag, id);
                builder.finishAndFlip();
                return byteArray;
            }
        });
    }

    // ---- lookups

    public Ticket getTicket(long ticketId) {
        return tickets.get(ticketId);
    }

    public BaseOrder getOrder(long orderId) {
        return orders.get(orderId);
    }

    public Leg getLeg(long legId) {
        return legs.get(legId);
    }

    public Execution getExecution(long executionId) {
        return executions.get(executionId);
    }

    /**
     * Returns the live map, not a copy, so callers see later changes made by apply and clear.
     */
    public LongMap<Ticket> getTickets() {
        return tickets;
    }

    /** The user whose request caused the event being handled, or null. */
    public String getCurrentSender() {
        return currentSender;
    }

    /** The ticket of the event being handled. */
    public Ticket getCurrentCoreTicket() {
        return currentCoreTicket;
    }

    public Set<String> getAccounts(Ticket ticket) {
        // A ticket has at most one account here, so the set is either empty or holds that one
        // account.
        return ticket.getAccount() == null ? Collections.<String>emptySet() : Collections.singleton(ticket.getAccount());
    }

    public String getCcyPair(Ticket ticket) {
        return ticket.getCcyPair();
    }

    public String getDealtCcy(Ticket ticket) {
        return ticket.getDealtCcy();
    }

    public Side getSide(Ticket ticket) {
        return ticket.getSide();
    }

    public long getValueDate(Ticket ticket) {
        return ticket.getValueDate();
    }

    /** The sum of the contra amounts of the ticket's fills, or null when it has none. */
    public FXAPrice getContraAmtForTicket(Ticket ticket) {
        // The sum starts as null rather than zero, so a ticket with no usable contra amount gives
        // null, not 0. Fills whose contra amount is null or NaN are skipped; contras of 100 and
        // 250.5 give 350.5.
        BigDecimal sum = null;
        for (Execution execution : getExecutions(ticket)) {
            FXAPrice contra = execution.getContraTradeQty();
            if (contra != null && !contra.isNaN()) {
                sum = sum == null ? contra.toBigDecimal() : sum.add(contra.toBigDecimal());
            }
        }
        return sum == null ? null : new FXAPrice(sum);
    }

    public FXAPrice getAllInRateWeightedAvg(Ticket ticket) {
        return weightedAverage(ticket, LAST_PX);
    }

    public FXAPrice getSpotRateWeightedAvg(Ticket ticket) {
        return weightedAverage(ticket, LAST_SPOT_RATE);
    }

    public FXAPrice getFwdPtnWeightedAvg(Ticket ticket) {
        return weightedAverage(ticket, FORWARD_POINTS);
    }

    /** The average of the fills' rate weighted by their amounts, or null when none has one. */
    private FXAPrice weightedAverage(Ticket ticket, short rate) {
        // Each usable fill adds rate × quantity to weighted and its quantity to total. The result
        // keeps the largest scale among the rates used. Example: 1.10 on 100 and 1.12 on 300 give
        // (110 + 336) / 400 = 1.115, which rounds half-up at 2 places to 1.12.
        BigDecimal weighted = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        int dps = 0;
        for (Execution execution : getExecutions(ticket)) {
            // The tag only selects which getter of the fill is read. Any tag other than LAST_PX
            // and LAST_SPOT_RATE reads the forward points.
            FXAPrice value = rate == LAST_PX ? execution.getLastPx()
                    : rate == LAST_SPOT_RATE ? execution.getLastSpotRate() : execution.getForwardPoints();
            FXAPrice qty = execution.getLastQty();
            if (value != null && !value.isNaN() && qty != null && !qty.isNaN()) {
                weighted = weighted.add(value.toBigDecimal().multiply(qty.toBigDecimal()));
                total = total.add(qty.toBigDecimal());
                dps = Math.max(dps, value.toBigDecimal().scale());
            }
        }
        // A zero total covers both "no usable fill" and quantities that sum to zero, and it keeps
        // the division below from dividing by zero.
        if (total.signum() == 0) {
            return null;
        }
        return new FXAPrice(weighted.divide(total, dps, RoundingMode.HALF_UP));
    }

    /**
     * Walks the id lists from the ticket to its orders, legs and fills. Ids with no object in the
     * maps are skipped, so a partly loaded copy gives fewer fills rather than an error.
     */
    private List<Execution> getExecutions(Ticket ticket) {
        List<Execution> result = new ArrayList<Execution>();
        for (int i = 0; i < ticket.getOrderIds().size(); i++) {
            BaseOrder order = orders.get(ticket.getOrderId(i));
            for (int l = 0; order != null && l < order.getLegIDs().size(); l++) {
                Leg leg = legs.get(order.getLegIdByIndex(l));
                for (int e = 0; leg != null && e < leg.getExecutionIDs().size(); e++) {
                    Execution execution = executions.get(leg.getExecutionIDs().get(e));
                    if (execution != null) {
                        result.add(execution);
                    }
                }
            }
        }
        return result;
    }

    // ---- messages from the order port

    /** Forgets every ticket, order, leg and fill (a snapshot follows). */
    public void clear() {
        // Only the four object maps are emptied; lock entries, modify entries and trading
        // listeners are kept.
        tickets.clear();
        orders.clear();
        legs.clear();
        executions.clear();
    }

    /**
     * Takes the ticket, order, leg and fill a message carries into the copy.
     *
     * @return the ticket, order, leg and fill of the message, each null when it has none
     */
    Object[] apply(MessageParser p) {
        // Each id is read with getLong, and 0 means the message has no such object. Orders, legs
        // and fills are created the first time their id appears. Each object is linked to its
        // parent from the same message with addUnique, so repeated messages do not add an id
        // twice.
        Ticket ticket = null;
        BaseOrder order = null;
        Leg leg = null;
        Execution execution = null;
        long ticketId = p.getLong(TICKET_ID);
        if (ticketId != 0) {
            ticket = tickets.get(ticketId);
            // A ticket is created and updated only when the message also carries a ticket state. A
            // message that names an unknown ticket without one leaves ticket null, and its order
            // is then not linked to any ticket.
            if (ticket == null && p.findStringTag(TICKET_STATE) != null) {
                ticket = new Ticket(ticketId);
                tickets.put(ticketId, ticket);
            }
            if (ticket != null && p.findStringTag(TICKET_STATE) != null) {
                ticket.update(p);
            }
        }
        long orderId = p.getLong(ORDER_ID);
        if (orderId != 0) {
            order = orders.get(orderId);
            if (order == null) {
                order = new RestOrder(orderId);
                orders.put(orderId, order);
            }
            // The order is updated only when the message carries an order state; otherwise it is
            // only created or linked.
            if (p.findStringTag(ORDER_STATE) != null) {
                order.update(p);
            }
            if (ticket != null) {
                ticket.getOrderIds().addUnique(orderId);
            }
        }
        long legId = p.getLong(LEG_ID);
        if (legId != 0) {
            leg = legs.get(legId);
            if (leg == null) {
                leg = new Leg(legId);
                legs.put(legId, leg);
            }
            // Unlike tickets and orders, legs and fills are updated from every message that names
            // them.
            leg.update(p);
            if (order != null) {
                order.getLegIDs().addUnique(legId);
            }
        }
        long executionId = p.getLong(EXECUTION_ID);
        if (executionId != 0) {
            execution = executions.get(executionId);
            if (execution == null) {
                execution = new Execution(executionId);
                executions.put(executionId, execution);
            }
            execution.update(p);
            if (leg != null) {
                leg.getExecutionIDs().addUnique(executionId);
            }
        }
        // The positions are fixed: 0 is the ticket, 1 the order, 2 the leg and 3 the fill.
        // onMessage casts by these indexes.
        return new Object[] {ticket, order, leg, execution};
    }

    /** Applies a trading event to the copy and tells the trading listeners. */
    void onMessage(MessageParser p) {
        short type = p.getMsgType();
        // Anything outside this numeric range is dropped before apply and leaves the copy
        // unchanged. A type inside the range that has no case below is still applied, but no
        // listener is called for it.
        if (type < TICKET_CREATE_ACK || type > PTA_CANCEL_ACK) {
            return;
        }
        Object[] objects = apply(p);
        Ticket ticket = (Ticket) objects[0];
        BaseOrder order = (BaseOrder) objects[1];
        // When the message names only an order, the ticket is found through the order's ticket id.
        // Ticket callbacks and getCurrentCoreTicket then still get it.
        if (ticket == null && order != null) {
            ticket = tickets.get(order.getTicketId());
        }
        Execution execution = (Execution) objects[3];
        String reason = p.findStringTag(REASON);
        String senderMessageId = p.findStringTag(SENDER_MESSAGE_ID);
        // These are set before any listener runs. A message without a sender sets currentSender to
        // null.
        currentSender = p.findStringTag(SENDER);
        currentCoreTicket = ticket;
        for (DefaultTradingListener l : tradingListeners) {
            // The parser is rewound before each listener, so every listener reads the message from
            // its start, whatever the previous listener consumed.
            p.bufferReset();
            switch (type) {
            case TICKET_CREATE_ACK: l.onTicketCreateAck(ticket, senderMessageId, p); break;
            case TICKET_CREATE_REJ: l.onTicketCreateRej(ticket, senderMessageId, reason, p); break;
            case ORDER_CREATE_REQ: l.onOrderCreateReq(order, senderMessageId, p); break;
            case ORDER_CREATE_REJ: l.onOrderCreateRej(order, senderMessageId, reason, p); break;
            case ORDER_ROUTE_REQ: l.onOrderRouteReq(order, senderMessageId, p); break;
            case ORDER_ROUTE_ACK: l.onOrderRouteAck(order, p); break;
            case ORDER_ROUTE_REJ: l.onOrderRouteReject(order, reason, p); break;
            case ORDER_ADD_ACK: l.onOrderAddAck(order, p); break;
            case ORDER_ADD_REJ: l.onOrderAddRej(order, reason, p); break;
            case ORDER_CANCEL_REQ: l.onOrderCancelReq(order, p); break;
            case ORDER_CANCEL_ACK: l.onOrderCancelAck(order, p); break;
            case ORDER_CANCEL_REJ: l.onOrderCancelReject(order, reason, p); break;
            case ORDER_MODIFY_REQ: l.onOrderModifyReq(order, p); break;
            // Only the modify ack also passes the order's legs, built by getLegs from the current
            // copy.
            case ORDER_MODIFY_ACK: l.onOrderModifyAck(order, getLegs(order), p); break;
            case ORDER_MODIFY_REJ: l.onOrderModifyRej(order, reason, p); break;
            case TICKET_LOCK_ACK: l.onTicketLockAck(ticket, p); break;
            case TICKET_LOCK_REJ: l.onTicketLockRej(ticket, reason, p); break;
            case TICKET_UNLOCK_ACK: l.onTicketUnlockAck(ticket, p); break;
            case TICKET_UNLOCK_REJ: l.onTicketUnlockRej(ticket, reason, p); break;
            case TICKET_CANCEL_REQ: l.onTicketCancelReq(ticket, p); break;
            case TICKET_CANCEL_ACK: l.onTicketCancelAck(ticket, p); break;
            case TICKET_CANCEL_REJ: l.onTicketCancelRej(ticket, reason, p); break;
            case EXECUTION: l.onExecution(execution, order, ticket, p); break;
            case EXECUTION_CALCULATED: l.onExecutionCalculated(execution, order, ticket, p); break;
            case ORDER_SET_GTMSID: l.onOrderSetGTMSID(order, p); break;
            case DEAL_DONE: l.onDealDone(ticket, p); break;
            case PTA_APPROVE_ACK: l.onPTAApproveAck(order, p); break;
            case PTA_CANCEL_ACK: l.onPTACancelAck(order, p); break;
            default: break;
            }
        }
    }

    /**
     * Adds one entry per leg id, in the order's order. An id with no leg in the map adds null,
     * whereas getExecutions skips missing objects.
     */
    private List<Leg> getLegs(BaseOrder order) {
        List<Leg> result = new ArrayList<Leg>();
        for (int i = 0; i < order.getLegIDs().size(); i++) {
            result.add(legs.get(order.getLegIdByIndex(i)));
        }
        return result;
    }
}
