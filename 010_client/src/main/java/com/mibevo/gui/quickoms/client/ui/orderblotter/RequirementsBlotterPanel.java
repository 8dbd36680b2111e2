package com.mibevo.gui.quickoms.client.ui.orderblotter;

import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionHelper;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * A tab of requirements: its menu bar above, its table panel, its command strip below.
 */
public class RequirementsBlotterPanel extends JPanel {

    protected JPanel blotterPanel;
    protected AbstractOmsTable table;
    protected JComponent menuBarBlotter;
    protected JPanel pnCommands;

    protected RequirementsBlotterPanel() {
        super(new BorderLayout());
    }

    /** Lays out the parts set. */
    protected void createPanel() {
        removeAll();
        if (menuBarBlotter != null) {
            add(menuBarBlotter, BorderLayout.NORTH);
        }
        add(blotterPanel, BorderLayout.CENTER);
        if (pnCommands != null) {
            add(pnCommands, BorderLayout.SOUTH);
        }
        revalidate();
    }

    public JTable getTable() {
        return table;
    }

    /** The connection was lost: edits end. */
    public void doCleanupOnDisconnect() {
        if (table != null) {
            ActionHelper.cancelEditing(table);
        }
    }
}
