package com.mibevo.port;

import com.mibevo.gui.container.fxt.FXTApplicationParameters;

/**
 * Gives the program's one order port connector, to the core server at the host and port of the
 * application parameters.
 */
public final class OrderPortHelper {

    private static OrderPortConnector connector;

    private OrderPortHelper() {
    }

    public static synchronized OrderPortConnector getOrderPortConnector() {
        if (connector == null) {
            connector = new OrderPortConnector(FXTApplicationParameters.TRADING_HOST.getValue(),
                    FXTApplicationParameters.TRADING_PORT.getValue());
        }
        return connector;
    }
}
