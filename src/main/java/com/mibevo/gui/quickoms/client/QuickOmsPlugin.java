package com.mibevo.gui.quickoms.client;

import com.mibevo.gui.container.ApplicationPlugin;
import com.mibevo.gui.container.Id;
import com.mibevo.gui.container.NavigationItem;
import com.mibevo.gui.container.PluginContainer;
import com.mibevo.gui.container.fxt.AAASession;
import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.ui.orderblotter.OrderBlotterPanel;
import com.mibevo.gui.trading.iq.DirectDistributionBlenderListener;
import com.mibevo.gui.trading.plugin.IdTradingPanel;
import com.mibevo.gui.trading.plugin.IdTradingPlugin;
import com.mibevo.port.OrderPortHelper;

/**
 * The quick OMS part of the main window: the "Order Blotter" navigation item shows the
 * requirements blotter, fed by the OMSRealTimeManager from the trading connection, with the
 * indicative quotes its mixed dealt orders are priced with.
 */
public class QuickOmsPlugin implements ApplicationPlugin {

    private OrderBlotterPanel panel;

    @Override
    public void init(PluginContainer container) {
        OrderPortHelper.getOrderPortConnector().addGeneralListener(new DirectDistributionBlenderListener());
        panel = new OrderBlotterPanel();
        OMSRealTimeManager.getInstance().start();
        NavigationItem item = new NavigationItem();
        item.setLabel("Order Blotter");
        container.addNavigationItem(IdTradingPanel.QUICK_OMS_PANEL, item);
        container.addPanel(IdTradingPanel.QUICK_OMS_PANEL, panel);
    }

    @Override
    public void initialize(PluginContainer container) {
    }

    public OrderBlotterPanel getPanel() {
        return panel;
    }

    @Override
    public Id getId() {
        return IdTradingPlugin.QUICK_OMS;
    }

    /** Keeps the blotter's column layout. */
    @Override
    public void stop() {
        panel.saveLayout();
    }

    @Override
    public boolean shouldPromptForReloginPassword() {
        return false;
    }

    @Override
    public void sessionStateChanged(AAASession session) {
    }
}
