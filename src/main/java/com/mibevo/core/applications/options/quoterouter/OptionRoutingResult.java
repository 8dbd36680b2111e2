package com.mibevo.core.applications.options.quoterouter;

import com.mibevo.core.options.OptionOrder;

/**
 * Where the quote router sent a quote request, with the order it routed.
 */
public class OptionRoutingResult {

    private final OptionOrder order = new OptionOrder();

    public OptionOrder getOrder() {
        return order;
    }
}
