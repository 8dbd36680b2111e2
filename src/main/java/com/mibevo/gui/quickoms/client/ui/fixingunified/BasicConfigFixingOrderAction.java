package com.mibevo.gui.quickoms.client.ui.fixingunified;

import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.quickoms.client.ui.fixingunified.configdetails.FixingTime;

import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * The base of the actions that configure fixing orders: their messages and the log of the
 * fixings offered.
 */
public abstract class BasicConfigFixingOrderAction extends AbstractAction {

    private static final Logger logger = Logger.getLogger(BasicConfigFixingOrderAction.class.getName());

    protected BasicConfigFixingOrderAction(String name) {
        super(name);
    }

    protected void showMessagePopup(String title, String message) {
        JOptionPane.showMessageDialog(AltairDesktop.getFrame(), message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /** Logs the fixings offered: provider, fixing type, times. */
    protected void printProviderToFixingTimesMenuTree(String source, Map<String, Map<String, Set<FixingTime>>> menuTree) {
        logger.info(source + ": fixings offered " + menuTree);
    }
}
