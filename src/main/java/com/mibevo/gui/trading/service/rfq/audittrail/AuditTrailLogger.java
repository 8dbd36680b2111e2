package com.mibevo.gui.trading.service.rfq.audittrail;

import org.apache.log4j.Logger;

/**
 * Writes the trading messages shown to the user to the audit trail log.
 */
public final class AuditTrailLogger {

    /** Source of the resting-order messages. */
    public static final String AUDIT_LOG_SOURCE_RO = "RO";

    private static final Logger AUDIT = Logger.getLogger("audittrail");

    private AuditTrailLogger() {
    }

    public static void logRFQTradingMessageWithOperation(String operation, String source, String ticketId, String orderId,
            String message) {
        AUDIT.info("[" + source + "] " + operation + " " + ticketId + " " + orderId + " " + message);
    }

    public static void log(String customer, String message) {
        AUDIT.info("[" + customer + "] " + message);
    }

    public static void logRFQTradingMessage(String customer, String idKey, String message) {
        AUDIT.info("[" + customer + "] " + idKey + " " + message);
    }
}
