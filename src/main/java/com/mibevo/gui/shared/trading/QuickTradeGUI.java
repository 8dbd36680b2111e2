package com.mibevo.gui.shared.trading;

import com.mibevo.gui.trading.service.rfq.ticket.dataholder.OmsOrderTicketDataHolder;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

/**
 * The quick-trade tickets other screens open, each in a tab of its own.
 */
public interface QuickTradeGUI {

    /**
     * @return true when that many more ticket tabs fit; otherwise the user is told (when asked)
     */
    boolean approveAddingThisTabCount(int count, boolean showMessage);

    /**
     * Opens a ticket for the blotter order.
     *
     * @param closeAction the action that closes the ticket's tab
     * @param allocations the order's allocations shown on the ticket, or null
     * @param parentTabName the blotter tab the order comes from
     */
    void openTradeTicketWithParentTabNam(OmsOrderTicketDataHolder dataHolder, TicketListener listener, AbstractAction closeAction,
            Object unused, JPanel allocations, String parentTabName);
}
