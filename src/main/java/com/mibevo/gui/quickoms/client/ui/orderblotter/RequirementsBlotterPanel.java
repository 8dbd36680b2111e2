package com.mibevo.gui.quickoms.client.ui.orderblotter;

import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionHelper;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetGlobalCommadsPanel;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTableModel;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;

import java.awt.BorderLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;

/**
 * A tab of requirements: its menu bar above, its table panel, its command strip below.
 */
public class RequirementsBlotterPanel extends JPanel {

    protected JPanel blotterPanel;
    protected AbstractOmsTable table;
    protected JComponent menuBarBlotter;
    protected JPanel pnCommands;
    /** Tells the command strip of a CT RFQ or CT FIX tab whether its orders mix account groups, which stops their trading. */
    protected final TableModelListener blotterTableListener = e -> {
        if (pnCommands instanceof XccyNetGlobalCommadsPanel) {
            Set<String> groups = new HashSet<String>();
            for (BlotterOrder order : ((XccyNettingTableModel) table.getModel()).getActualOrders()) {
                for (IRequirement requirement : order.getRequirementsList()) {
                    groups.add(QtRefPrefDataUtils.getAccountGroupForAccount(requirement.getAccount()));
                }
            }
            ((XccyNetGlobalCommadsPanel) pnCommands).enableNotInTradingStateMessageAndProvider(groups.size() > 1);
        }
    };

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
