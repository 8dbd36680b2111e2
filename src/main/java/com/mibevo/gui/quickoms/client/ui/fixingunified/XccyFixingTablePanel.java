package com.mibevo.gui.quickoms.client.ui.fixingunified;

import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionHelper;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The table of a CT FIX tab in its scroll pane.
 */
public class XccyFixingTablePanel extends JPanel {

    private final XccyFixingTable table = new XccyFixingTable(new XccyFixingTableModel());

    public XccyFixingTablePanel() {
        super(new BorderLayout());
        table.setName("ctFixTable");
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public XccyFixingTable getTable() {
        return table;
    }

    /** The connection was lost: edits end. */
    public void doCleanupOnDisconnect() {
        ActionHelper.cancelEditing(table);
    }
}
