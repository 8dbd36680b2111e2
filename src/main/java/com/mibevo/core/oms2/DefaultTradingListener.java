/*
 * Gives one no-op method for each order, ticket, fill and post-trade event, so a subclass
 * overrides only the events it needs and inherits empty handling for the rest. Each call passes
 * the objects already updated from the message, plus that message's MessageParser for tags the
 * objects do not keep. The reject callbacks also pass the reason as a string.
 */
package com.mibevo.core.oms2;

import com.mibevo.core.messages.MessageParser;

import java.util.List;

/**
 * Listener of the core trading events, with empty bodies to override. CoreService calls it on the
 * order port's thread after it has applied the message to its tickets, orders, legs and fills.
 */
public class DefaultTradingListener {

    /**
     * The parser's cursor can sit anywhere after CoreService's reads, but every find method wraps
     * round, so any tag can still be looked up. bufferReset moves the cursor back to the first
     * field when a handler needs to walk the fields in order.
     */
    public void onTicketCreateAck(Ticket ticket, String senderMessageId, MessageParser parser) {
    }

    public void onTicketCreateRej(Ticket ticket, String senderMessageId, String reason, MessageParser parser) {
    }

    public void onOrderCreateReq(BaseOrder order, String senderMessageId, MessageParser parser) {
    }

    public void onOrderCreateRej(BaseOrder order, String senderMessageId, String reason, MessageParser parser) {
    }

    public void onOrderRouteReq(BaseOrder order, String senderMessageId, MessageParser parser) {
    }

    public void onOrderRouteAck(BaseOrder order, MessageParser parser) {
    }

    public void onOrderRouteReject(BaseOrder order, String reason, MessageParser parser) {
    }

    public void onOrderAddAck(BaseOrder order, MessageParser parser) {
    }

    public void onOrderAddRej(BaseOrder order, String reason, MessageParser parser) {
    }

    public void onOrderCancelReq(BaseOrder order, MessageParser parser) {
    }

    public void onOrderCancelAck(BaseOrder order, MessageParser parser) {
    }

    public void onOrderCancelReject(BaseOrder order, String reason, MessageParser parser) {
    }

    public void onOrderModifyReq(BaseOrder order, MessageParser parser) {
    }

    public void onOrderModifyAck(BaseOrder order, List<Leg> legs, MessageParser parser) {
    }

    public void onOrderModifyRej(BaseOrder order, String reason, MessageParser parser) {
    }

    public void onTicketLockAck(Ticket ticket, MessageParser parser) {
    }

    public void onTicketLockRej(Ticket ticket, String reason, MessageParser parser) {
    }

    public void onTicketUnlockAck(Ticket ticket, MessageParser parser) {
    }

    public void onTicketUnlockRej(Ticket ticket, String reason, MessageParser parser) {
    }

    public void onTicketCancelReq(Ticket ticket, MessageParser parser) {
    }

    public void onTicketCancelAck(Ticket ticket, MessageParser parser) {
    }

    public void onTicketCancelRej(Ticket ticket, String reason, MessageParser parser) {
    }

    /**
     * Both fill callbacks receive the Execution together with its BaseOrder and Ticket, so a
     * handler need not look them up by id.
     */
    public void onExecution(Execution execution, BaseOrder order, Ticket ticket, MessageParser parser) {
    }

    public void onExecutionCalculated(Execution execution, BaseOrder order, Ticket ticket, MessageParser parser) {
    }

    public void onOrderSetGTMSID(BaseOrder order, MessageParser parser) {
    }

    public void onDealDone(Ticket ticket, MessageParser parser) {
    }

    public void onPTAApproveAck(BaseOrder order, MessageParser parser) {
    }

    public void onPTACancelAck(BaseOrder order, MessageParser parser) {
    }
}
