package com.mibevo.gui.trading.service.rfq.laf;

import java.awt.Color;

/**
 * The colours of the quick-trade tickets.
 */
public final class DefaultQuickTradeTicketUI {

    /** Marks what needs the user's attention: a missing mandatory value, a holiday. */
    public static final Color mandatoryRed = new Color(204, 0, 0);

    private DefaultQuickTradeTicketUI() {
    }
}
