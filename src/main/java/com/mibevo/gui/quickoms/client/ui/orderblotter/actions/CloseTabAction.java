/*
 * Closes the tab that holds the given table. For a cross-currency netting model it first disposes
 * the model, passes the model's original orders to XccyNetUtils.updateRequirements and clears the
 * real-time manager's single-order trading state. It then finds the enclosing
 * RequirementsBlotterPanel in the shared SingletonTabbedPane, stops its title flashing and removes
 * it.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.RequirementsBlotterPanel;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetUtils;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTableModel;
import com.mibevo.gui.trading.SingletonTabbedPane;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Closes the CT RFQ or CT FIX tab of the table; its orders are back in the blotter alone.
 */
public class CloseTabAction extends AbstractAction {

    private final AbstractOmsTable table;

    public CloseTabAction(AbstractOmsTable table) {
        super("X");
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (table.getModel() instanceof XccyNettingTableModel) {
            XccyNettingTableModel model = (XccyNettingTableModel) table.getModel();
            model.dispose();
            XccyNetUtils.updateRequirements(model.getOriginalOrders(), 0, -1);
            OMSRealTimeManager.getInstance().updateSingleOrderTradingState(null);
        }
        // A table outside any RequirementsBlotterPanel, or a panel no longer in the pane, gives
        // index -1 and removes nothing, but the netting clean-up above has already run.
        RequirementsBlotterPanel tab = (RequirementsBlotterPanel) SwingUtilities.getAncestorOfClass(RequirementsBlotterPanel.class, table);
        SingletonTabbedPane tabs = SingletonTabbedPane.getInstance();
        int index = tab == null ? -1 : tabs.indexOfComponent(tab);
        if (index >= 0) {
            // The title is read while the tab still sits at this index, because after removeTitle
            // the index no longer names it.
            SingletonTabbedPane.stopTradingOrderTabFlashing(tabs.getTitleAt(index));
            SingletonTabbedPane.removeTitle(tab);
        }
    }
}
