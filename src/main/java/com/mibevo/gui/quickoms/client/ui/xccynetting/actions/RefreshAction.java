/*
 * Re-nets the table's orders through the model's refresh; when the table sits inside a fixing
 * requirements tab, that tab's order to place is then rebuilt from the model's original orders.
 */
package com.mibevo.gui.quickoms.client.ui.xccynetting.actions;

import com.mibevo.gui.quickoms.client.ui.fixingunified.OrderToPlaceInXccyFixingTrade;
import com.mibevo.gui.quickoms.client.ui.fixingunified.XccyFixingRequirementsBlotterTabPanel;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Nets the tab's orders again as they now stand; a CT FIX tab also offers the fixings their
 * providers now have.
 */
public class RefreshAction extends AbstractAction {

    private final XccyNettingTable table;

    public RefreshAction(XccyNettingTable table) {
        super("R");
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The refresh comes first, so the fixing order below is made from the model after the
        // refresh.
        table.getModel().refresh();
        XccyFixingRequirementsBlotterTabPanel tab = (XccyFixingRequirementsBlotterTabPanel) SwingUtilities.getAncestorOfClass(
                XccyFixingRequirementsBlotterTabPanel.class, table);
        // The ancestor lookup gives null when the table is not inside a fixing requirements tab,
        // and then only the refresh happens.
        if (tab != null) {
            tab.updateOrderToPlaceInXccyFixingTrade(OrderToPlaceInXccyFixingTrade.create(table.getModel().getOriginalOrders(), false));
        }
    }
}
