package com.mibevo.gui.trading.plugin;

import com.mibevo.gui.container.ApplicationPlugin;
import com.mibevo.gui.container.Id;
import com.mibevo.gui.container.NavigationItem;
import com.mibevo.gui.container.PluginContainer;
import com.mibevo.gui.container.fxt.AAASession;
import com.mibevo.gui.trading.SingletonTabbedPane;
import com.mibevo.gui.trading.service.rfq.tradingpanel.QuickTradeTickets;

import java.util.HashMap;
import java.util.Map;

/**
 * The quick-trade part of the main window: the "Quick Trade" navigation item shows the tabs of
 * the tickets other screens open through its "QuickTradeGUI".
 */
public class QuickTradePlugin implements ApplicationPlugin {

    private final Map<String, Object> services = new HashMap<String, Object>();

    @Override
    public void init(PluginContainer container) {
        services.put("QuickTradeGUI", new QuickTradeTickets());
        NavigationItem item = new NavigationItem();
        item.setLabel("Quick Trade");
        container.addNavigationItem(IdTradingPanel.QUICK_TRADE_PANEL, item);
        container.addPanel(IdTradingPanel.QUICK_TRADE_PANEL, SingletonTabbedPane.getInstance());
    }

    /** @return the plugin's service of that name ("QuickTradeGUI"), or null */
    public Object get(String key) {
        return services.get(key);
    }

    @Override
    public void initialize(PluginContainer container) {
    }

    @Override
    public Id getId() {
        return IdTradingPlugin.QUICK_TRADE;
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean shouldPromptForReloginPassword() {
        return false;
    }

    @Override
    public void sessionStateChanged(AAASession session) {
    }
}
