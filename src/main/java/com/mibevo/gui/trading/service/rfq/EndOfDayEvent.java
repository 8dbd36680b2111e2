package com.mibevo.gui.trading.service.rfq;

import java.util.EventObject;

/**
 * The roll of the trading day.
 */
public class EndOfDayEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public EndOfDayEvent(Object source) {
        super(source);
    }
}
