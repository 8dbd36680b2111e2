package com.mibevo.gui.trading.plugin;

import com.mibevo.gui.container.Id;

/**
 * Ids of the trading panels that the navigation bar leads to.
 */
public final class IdTradingPanel {

    public static final Id TCA_PANEL = new Id("TCAPanel");
    public static final Id RESTING_ORDERS_PANEL = new Id("RestingOrdersPanel");
    public static final Id QUICK_OMS_PANEL = new Id("QuickOmsPanel");
    public static final Id QUICK_TRADE_PANEL = new Id("QuickTradePanel");

    private IdTradingPanel() {
    }
}
