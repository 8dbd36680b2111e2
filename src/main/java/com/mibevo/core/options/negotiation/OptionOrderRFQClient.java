package com.mibevo.core.options.negotiation;

import com.mibevo.core.options.OptionOrder;

/**
 * The requests of an options ticket's request-for-quote flow.
 */
public interface OptionOrderRFQClient {

    void requestPrice(OptionOrder order);

    void requestQuote(OptionOrder order);

    void requestRequote(OptionOrder order);

    void declineTrade(OptionOrder order);

    void requestTrade(OptionOrder order);
}
