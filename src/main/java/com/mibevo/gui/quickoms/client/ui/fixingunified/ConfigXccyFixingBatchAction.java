/*
 * Opens the fixing configuration panel for a CT FIX batch and reports its outcome to the tab's
 * listener. The panel is built from the entity and end-of-day type held by the current
 * OrderToPlaceInXccyFixingTrade, and started from its configuration manager, its providers and
 * first order. Each opening makes exactly one listener call: save, send or cancel.
 */
package com.mibevo.gui.quickoms.client.ui.fixingunified;

import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.quickoms.client.ui.fixingunified.configdetails.FixingOrderConfigPanel;
import com.mibevo.gui.quickoms.client.ui.fixingunified.configdetails.FixingOrderConfigPanelListener;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterFixingOrderDetails;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Select Fixing" of a CT FIX tab: the fixing configuration of the batch, whose Save or Send the
 * tab hears.
 */
public class ConfigXccyFixingBatchAction implements ActionListener {

    /**
     * Replaced whenever the tab's orders change, so each click configures the latest batch.
     */
    private OrderToPlaceInXccyFixingTrade orderToPlaceInXccyFixingTrade;
    private final FixingOrderConfigPanelListener listener;

    public ConfigXccyFixingBatchAction(OrderToPlaceInXccyFixingTrade orderToPlaceInXccyFixingTrade, FixingOrderConfigPanelListener listener) {
        this.orderToPlaceInXccyFixingTrade = orderToPlaceInXccyFixingTrade;
        this.listener = listener;
    }

    /** The tab's orders or their fixings changed. */
    public void updateOrderToPlaceInXccyFixingTrade(OrderToPlaceInXccyFixingTrade orderToPlaceInXccyFixingTrade) {
        this.orderToPlaceInXccyFixingTrade = orderToPlaceInXccyFixingTrade;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        OrderToPlaceInXccyFixingTrade orders = orderToPlaceInXccyFixingTrade;
        FixingOrderConfigPanel panel = FixingOrderConfigPanel.createInstance(AltairDesktop.getFrame(), orders.getEntity(), orders.getEodType());
        // Only the provider keys of the menu tree are offered. The first order stands for the
        // batch, so the list must not be empty.
        panel.init(orders.getFixingConfigurationManager(), orders.getFixingProviderMenuTree().keySet(), orders.getRequirementsBlotterOrders().get(0));
        GuiBlotterFixingOrderDetails details = panel.showDialog(" CT FIX Batch Fixing ");
        if (panel.isSaveButtonClicked()) {
            listener.onSaveButtonClicked(details);
        } else if (panel.isSendButtonClicked()) {
            listener.onSendButtonClicked(details);
        } else {
            listener.onCancelButtonClicked();
        }
    }
}
