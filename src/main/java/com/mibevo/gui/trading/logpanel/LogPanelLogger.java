package com.mibevo.gui.trading.logpanel;

import org.apache.log4j.Logger;

/**
 * Writes the quick-OMS messages the trading log panel shows.
 */
public final class LogPanelLogger {

    private static final Logger logger = Logger.getLogger("logpanel");

    private LogPanelLogger() {
    }

    public static void logQOmsError(String custOrderId, String customer, String message) {
        logger.warn("[" + customer + "] order " + custOrderId + ": " + message);
    }
}
