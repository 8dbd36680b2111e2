/*
 * Opens quick-trade tickets for blotter orders as tabs of the shared SingletonTabbedPane. It also
 * answers whether a given number of new tabs would keep the restricted tab count within the
 * reference data's maximum. The two methods are independent: opening a ticket does not consult the
 * limit itself. Each ticket's tab title is removed when the ticket is disposed.
 */
package com.mibevo.gui.trading.service.rfq.tradingpanel;

import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.container.Mibevo;
import com.mibevo.gui.container.MibevoMainFrame;
import com.mibevo.gui.shared.trading.QuickTradeGUI;
import com.mibevo.gui.shared.trading.TicketListener;
import com.mibevo.gui.trading.SingletonTabbedPane;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.plugin.IdTradingPanel;
import com.mibevo.gui.trading.service.rfq.ticket.dataholder.OmsOrderTicketDataHolder;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The quick-trade tickets in the tabs of the SingletonTabbedPane, at most the maximum of trading
 * tabs of the reference data.
 */
public class QuickTradeTickets implements QuickTradeGUI {

    @Override
    public boolean approveAddingThisTabCount(int count, boolean showMessage) {
        int max = QtRefPrefDataUtils.getMaxRfqTradingTabs();
        // Equality with the maximum is allowed. With a maximum of 10 and 9 restricted tabs open,
        // adding 1 is approved and adding 2 is refused.
        boolean approved = SingletonTabbedPane.getInstance().getRestrictedTabsCount() + count <= max;
        // The dialog shows only when the caller asks for it; the result is returned in either
        // case.
        if (!approved && showMessage) {
            JOptionPane.showMessageDialog(AltairDesktop.getFrame(), "  The total number of Quick Trade, CT RFQ or CT FIX tabs will exceed the maximum of "
                    + max + ". Please close some of those tabs.  ", "Error", JOptionPane.ERROR_MESSAGE);
        }
        return approved;
    }

    @Override
    public void openTradeTicketWithParentTabNam(OmsOrderTicketDataHolder dataHolder, TicketListener listener, AbstractAction closeAction,
            Object unused, JPanel allocations, String parentTabName) {
        final SingletonTabbedPane tabs = SingletonTabbedPane.getInstance();
        // The anonymous subclass extends disposal so that the pane's title entry for this ticket
        // is removed after the ticket's own disposal has run.
        OmsTradeTicket ticket = new OmsTradeTicket(dataHolder, listener, closeAction, allocations) {
            @Override
            public void dispose() {
                super.dispose();
                SingletonTabbedPane.removeTitle(this);
            }
        };
        // The title is "QT " plus the order's id key; parentTabName and the unused argument play
        // no part here.
        tabs.addTab("QT " + dataHolder.getOrder().getIdKey(), ticket);
        tabs.setSelectedComponent(ticket);
        // Navigation happens only when the plugin container is the main frame. Otherwise the tab
        // is still added and selected, but the quick-trade panel is not brought forward.
        if (Mibevo.getPluginContainer() instanceof MibevoMainFrame) {
            ((MibevoMainFrame) Mibevo.getPluginContainer()).navigateTo(IdTradingPanel.QUICK_TRADE_PANEL);
        }
    }
}
