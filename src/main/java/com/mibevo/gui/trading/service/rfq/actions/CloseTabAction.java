/*
 * Finds the trade ticket that contains the pressed button and disposes it.
 */
package com.mibevo.gui.trading.service.rfq.actions;

import com.mibevo.gui.trading.service.rfq.tradingpanel.AbstractTradeTicket;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Closes the quick-trade ticket whose button was pressed.
 */
public class CloseTabAction extends AbstractAction {

    public CloseTabAction() {
        super("Close");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Walks up from the event's source component to the nearest enclosing AbstractTradeTicket;
        // a source outside any ticket gives null, and then nothing happens.
        AbstractTradeTicket ticket = (AbstractTradeTicket) SwingUtilities.getAncestorOfClass(AbstractTradeTicket.class,
                (Component) e.getSource());
        if (ticket != null) {
            ticket.dispose();
        }
    }
}
