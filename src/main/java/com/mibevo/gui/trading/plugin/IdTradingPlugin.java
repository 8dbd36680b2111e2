/*
 * Holds the Id constants the trading plugins are known by; QuickTradePlugin.getId returns
 * QUICK_TRADE.
 */
package com.mibevo.gui.trading.plugin;

import com.mibevo.gui.container.Id;

/**
 * Ids of the trading plugins.
 */
public final class IdTradingPlugin {

    public static final Id TRADING = new Id("Trading");
    public static final Id QUICK_TRADE = new Id("QuickTrade");
    public static final Id RESTING_ORDERS_PLUGIN = new Id("RestingOrders");
    public static final Id TCA_PLUGIN = new Id("TCA");
    public static final Id QUICK_OMS = new Id("QuickOms");

    private IdTradingPlugin() {
    }
}
