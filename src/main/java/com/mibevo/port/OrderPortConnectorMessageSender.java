package com.mibevo.port;

/**
 * Sends messages through an order port connector.
 */
public class OrderPortConnectorMessageSender {

    private final OrderPortConnector connector;

    public OrderPortConnectorMessageSender(OrderPortConnector connector) {
        this.connector = connector;
    }

    /** @return false when the port is not connected */
    public boolean send(MessageCommand command) {
        return connector.send(command);
    }
}
