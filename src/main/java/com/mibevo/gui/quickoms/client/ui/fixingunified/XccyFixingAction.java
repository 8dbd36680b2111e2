/*
 * "CT FIX" action of the requirements blotter. A click whose command is neither "New Tab" nor an
 * open CT FIX tab title only shows a menu of those choices. A command that names one moves the
 * selected orders that are ready and not trading. "New Tab" builds a new tab, numbered by a static
 * counter and set to READY. An open tab accepts the orders only while its batch is READY or
 * RESTART; the orders are then merged into it and its fixing data is rebuilt. The target tab is
 * then selected and the quick-trade panel shown.
 */
package com.mibevo.gui.quickoms.client.ui.fixingunified;

import com.mibevo.gui.component.OrionOptionPane;
import com.mibevo.gui.container.Mibevo;
import com.mibevo.gui.container.MibevoMainFrame;
import com.mibevo.gui.quickoms.client.functional.XccyNetRfqLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionHelper;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTable;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetUtils;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.plugin.IdTradingPanel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * "CT FIX" of the requirements blotter: offers "New Tab" and the open CT FIX tabs ("Move To"),
 * then moves the selected ready orders there, to be fixed as one batch. A new tab opens only
 * while there are fewer trading tabs than the reference data allows.
 */
public class XccyFixingAction extends BasicXccyNettingAction {

    /**
     * Shared by every instance and only ever raised, so tab numbers are not reused after a tab
     * closes.
     */
    private static int tabs;

    public XccyFixingAction(BlotterTable table) {
        super("CT FIX", table);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List<String> titles = XccyNetUtils.getXccyNetTabTitles("XccyFixing");
        String command = e.getActionCommand();
        // The menu opens with "New Tab" first, followed by the open tabs' titles.
        if (!"New Tab".equals(command) && !titles.contains(command)) {
            titles.add(0, "New Tab");
            initPopup(e.getSource(), titles);
            return;
        }
        List<BlotterOrder> orders = new ArrayList<BlotterOrder>();
        for (BlotterOrder order : ActionHelper.getSelectedOrders(requirementsBlotterTable)) {
            // Orders that are not ready, or already trading, are silently left out of the move.
            if (order.getStatus().isReady() && !order.isTrading()) {
                orders.add(order);
            }
        }
        if (orders.isEmpty()) {
            OrionOptionPane.showMessageDialog(requirementsBlotterTable, "  Select orders ready to trade.  ", "CT FIX", -1);
            return;
        }
        XccyFixingRequirementsBlotterTabPanel tab;
        if ("New Tab".equals(command)) {
            // Checked before the counter moves, so a refused tab uses no number.
            if (!canOneMoreTabBeAdded()) {
                return;
            }
            tab = XccyFixingRequirementsBlotterTabPanel.create(QtRefPrefDataUtils.getUserName(orders.get(0).getCustomer()),
                    OrderToPlaceInXccyFixingTrade.create(orders, false));
            // Pre-increment: the first tab is "CT FIX 1".
            tabbedPane.addTab("CT FIX " + ++tabs, tab);
            tab.getTable().getModel().setRFQLifeCycleState(XccyNetRfqLifeCycleProcessor.READY);
            tab.getTable().getModel().refresh();
        } else {
            tab = (XccyFixingRequirementsBlotterTabPanel) tabbedPane.getComponentAt(tabbedPane.indexOfTab(command));
            XccyFixingTableModel model = tab.getTable().getModel();
            int state = model.getXccyBatchOrder().getRFQLifeCycleState();
            // A batch in any other RFQ state keeps its orders unchanged.
            if (state != XccyNetRfqLifeCycleProcessor.READY && state != XccyNetRfqLifeCycleProcessor.RESTART) {
                OrionOptionPane.showMessageDialog(requirementsBlotterTable, "  " + command + " is trading.  ", "CT FIX", -1);
                return;
            }
            // Keeps the tab's orders first, adds the new ones after and drops repeats: a tab
            // holding A, B and a selection of B, C give A, B, C.
            Set<BlotterOrder> all = new LinkedHashSet<BlotterOrder>(model.getOriginalOrders());
            all.addAll(orders);
            List<BlotterOrder> merged = new ArrayList<BlotterOrder>(all);
            model.setOriginalAndActualOrdersForFixingTrade(merged, XccyNetUtils.getOrdersForXccyNetting(merged));
            // Rebuilt from the merged list, so providers and fixings match the whole batch.
            tab.updateOrderToPlaceInXccyFixingTrade(OrderToPlaceInXccyFixingTrade.create(merged, false));
        }
        tabbedPane.setSelectedComponent(tab);
        // Navigation happens only when the container is the main frame.
        if (Mibevo.getPluginContainer() instanceof MibevoMainFrame) {
            ((MibevoMainFrame) Mibevo.getPluginContainer()).navigateTo(IdTradingPanel.QUICK_TRADE_PANEL);
        }
    }
}
