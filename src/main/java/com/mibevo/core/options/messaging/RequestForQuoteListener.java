package com.mibevo.core.options.messaging;

import com.mibevo.core.options.OptionOrder;

/**
 * Listener of the request-for-quote events that concern every screen showing an order, not only
 * the ticket that asked.
 */
public interface RequestForQuoteListener {

    /** The order was executed, or its negotiation ended without a deal. */
    void onTradeCompletion(OptionOrder order, boolean isExecuted);

    /** The server took a request on the order; the order carries only its id. */
    void onRequestAck(OptionOrder order);

    /** The order's quote was frozen or resumed. */
    void onQuoteFreeze(OptionOrder order);
}
