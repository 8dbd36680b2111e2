/*
 * Base Swing action for blotter actions that open trading tabs. It holds the requirements blotter
 * table the action works on and the shared tabbed pane, and it passes popup setup on to
 * XccyNetUtils. Before a subclass adds a tab, it can call canOneMoreTabBeAdded; when that returns
 * false, the error dialog has already been shown.
 */
package com.mibevo.gui.quickoms.client.ui.fixingunified;

import com.mibevo.gui.component.OrionOptionPane;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTable;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetUtils;
import com.mibevo.gui.trading.SingletonTabbedPane;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;

import java.util.List;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
public abstract class BasicXccyNettingAction extends AbstractAction {

    protected final BlotterTable requirementsBlotterTable;

    protected SingletonTabbedPane tabbedPane;

    protected BasicXccyNettingAction(String actionKey, BlotterTable requirementsBlotterTable) {
        super(actionKey);
        this.requirementsBlotterTable = requirementsBlotterTable;
        // The pane is the shared instance, so the count checked below includes restricted tabs
        // opened from anywhere that uses it.
        tabbedPane = SingletonTabbedPane.getInstance();
    }

    protected void initPopup(Object source, List titles) {
        XccyNetUtils.initPopup(source, titles);
    }

    protected boolean canOneMoreTabBeAdded() {
        int maxRfqTabs = QtRefPrefDataUtils.getMaxRfqTradingTabs();
        int qtTabsCount = tabbedPane.getRestrictedTabsCount();

        // The test is >=, so with a limit of 5 and 5 restricted tabs already open, a sixth tab is
        // refused. The dialog is shown here, so callers only need to stop when this returns false.
        if (qtTabsCount >= maxRfqTabs) {
            String errMsg = "  The total number of Quick Trade, CT RFQ or CT FIX tabs will exceed the maximum of " + maxRfqTabs + ". Please close some of those tabs.  ";
            // -1: plain message type
            OrionOptionPane.showMessageDialog(SingletonTabbedPane.getInstance(), errMsg, "Error", -1);
            return false;
        }
        return true;
    }
}
