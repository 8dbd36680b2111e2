/*
 * Moves the selected orders that are ready and not trading into a cross-currency netting tab of
 * the shared tabbed pane. A command that is neither New Tab nor an open tab title only opens the
 * popup. New Tab creates a numbered tab if the limit allows. A tab title adds the orders to that
 * tab while its batch is ready or restarting. Either way the tab is selected and the quick trade
 * panel is shown.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.component.OrionOptionPane;
import com.mibevo.gui.container.Mibevo;
import com.mibevo.gui.container.MibevoMainFrame;
import com.mibevo.gui.quickoms.client.functional.XccyNetRfqLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.ui.fixingunified.BasicXccyNettingAction;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTable;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetUtils;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNettingRequirementsBlotterTabPanel;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTableModel;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.trading.plugin.IdTradingPanel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * "CT RFQ": offers "New Tab" and the open cross-currency netting (CT RFQ) tabs ("Move To"), then
 * moves the selected ready orders there; a new tab only while there are fewer trading tabs than
 * the reference data allows.
 */
public class XccyNettingAction extends BasicXccyNettingAction {

    /**
     * The counter is shared by all instances and pre-incremented, so the first tab is CT RFQ 1.
     * Nothing in this class lowers it, so numbers are not reused.
     */
    private static int tabs;

    protected final AbstractOmsTable table;

    public XccyNettingAction(AbstractOmsTable table) {
        super("CT RFQ", (BlotterTable) table);
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List<String> titles = XccyNetUtils.getXccyNetTabTitles("XccyNetting");
        String command = e.getActionCommand();
        if (!"New Tab".equals(command) && !titles.contains(command)) {
            // New Tab comes first in the popup, ahead of the open tab titles.
            titles.add(0, "New Tab");
            initPopup(e.getSource(), new ArrayList(titles));
            return;
        }
        List<BlotterOrder> orders = new ArrayList<BlotterOrder>();
        for (BlotterOrder order : ActionHelper.getSelectedOrders(requirementsBlotterTable)) {
            // Orders that are trading or not ready are dropped silently; the message below appears
            // only when none remain.
            if (order.getStatus().isReady() && !order.isTrading()) {
                orders.add(order);
            }
        }
        if (orders.isEmpty()) {
            OrionOptionPane.showMessageDialog(table, "  Select orders ready to trade.  ", "CT RFQ", -1);
            return;
        }
        XccyNettingRequirementsBlotterTabPanel tab;
        if ("New Tab".equals(command)) {
            // The counter is raised only once a tab is really added, so a refused New Tab uses up
            // no number.
            if (!canOneMoreTabBeAdded()) {
                return;
            }
            tab = new XccyNettingRequirementsBlotterTabPanel(orders);
            tabbedPane.addTab("CT RFQ " + ++tabs, tab);
        } else {
            tab = (XccyNettingRequirementsBlotterTabPanel) tabbedPane.getComponentAt(tabbedPane.indexOfTab(command));
            XccyNettingTableModel model = tab.getTable().getModel();
            int state = model.getXccyBatchOrder().getRFQLifeCycleState();
            // A tab whose batch has left READY or RESTART is trading and takes no more orders.
            if (state != XccyNetRfqLifeCycleProcessor.READY && state != XccyNetRfqLifeCycleProcessor.RESTART) {
                OrionOptionPane.showMessageDialog(table, "  " + command + " is trading.  ", "CT RFQ", -1);
                return;
            }
            // LinkedHashSet keeps the tab's orders first in their order, appends the new ones and
            // drops any already present, as BlotterOrder's equality decides.
            Set<BlotterOrder> all = new LinkedHashSet<BlotterOrder>(model.getOriginalOrders());
            all.addAll(orders);
            tab.setOrders(new ArrayList<BlotterOrder>(all));
        }
        tabbedPane.setSelectedComponent(tab);
        if (Mibevo.getPluginContainer() instanceof MibevoMainFrame) {
            ((MibevoMainFrame) Mibevo.getPluginContainer()).navigateTo(IdTradingPanel.QUICK_TRADE_PANEL);
        }
    }

    protected void initPopup(Object source, ArrayList titles) {
        super.initPopup(source, titles);
    }
}
