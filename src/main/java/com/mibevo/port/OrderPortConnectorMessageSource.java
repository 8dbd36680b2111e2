package com.mibevo.port;

import com.mibevo.messaging.GeneralOrderPortListener;

/**
 * Hands the messages an order port connector receives to listeners.
 */
public class OrderPortConnectorMessageSource {

    private final OrderPortConnector connector;

    public OrderPortConnectorMessageSource(OrderPortConnector connector) {
        this.connector = connector;
    }

    public void addListener(GeneralOrderPortListener listener) {
        connector.addGeneralListener(listener);
    }
}
