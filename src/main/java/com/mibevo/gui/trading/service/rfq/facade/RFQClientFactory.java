/*
 * Creates the single shared RFQ server client on first use and returns the same instance
 * afterwards.
 */
package com.mibevo.gui.trading.service.rfq.facade;

import com.mibevo.gui.trading.service.rfq.facade.official.CommonRFQServerAdapter;

/**
 * Gives the program's one client of the RFQ server.
 */
public final class RFQClientFactory {

    private static CommonRFQServerAdapter client;

    private RFQClientFactory() {
    }

    /**
     * Synchronized so that concurrent first calls create only one adapter, which registers itself
     * on the connection in its constructor.
     */
    public static synchronized CommonRFQServerAdapter getRealRFQClient() {
        if (client == null) {
            client = new CommonRFQServerAdapter();
        }
        return client;
    }
}
