/*
 * Builds a netting tab around its own XccyNettingTable: a scroll pane with the table, a
 * right-aligned strip with the provider button and the Refresh, Print and Close buttons, a menu
 * bar holding that strip and a view action, and the global command panel. Each control is also
 * stored by name in the table's component manager. setOrders builds a summary per order, fills the
 * provider popup with the sorted common providers, then hands the orders to the model. Picking a
 * provider renames the button, extends the tab title and tells the lifecycle processor.
 */
package com.mibevo.gui.quickoms.client.ui.xccynetting;

import com.mibevo.gui.quickoms.client.functional.XccyNetRfqLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.functional.tradingstatemachine.XccyDragable;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.builder.UIDataBuilder;
import com.mibevo.gui.quickoms.client.ui.orderblotter.BasicRequirementsBlotterMenuBar;
import com.mibevo.gui.quickoms.client.ui.orderblotter.RequirementsBlotterPanel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionHelper;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.CloseTabAction;
import com.mibevo.gui.quickoms.client.ui.xccynetting.actions.PrintAction;
import com.mibevo.gui.quickoms.client.ui.xccynetting.actions.RefreshAction;
import com.mibevo.gui.quickoms.client.ui.xccynetting.actions.ViewAction;
import com.mibevo.gui.quickoms.client.ui.xccynetting.components.XccyNetCompManager;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTable;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTableModel;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.trading.SingletonTabbedPane;
import com.mibevo.gui.trading.component.FlatButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * A cross-currency netting (CT RFQ) tab: its orders netted by pair and value date in the view
 * chosen, the provider to quote the batch, its Refresh, Print and Close buttons, and the command
 * strip that starts the RFQ, accepts its quotes or ends it.
 */
public final class XccyNettingRequirementsBlotterTabPanel extends RequirementsBlotterPanel implements XccyDragable {

    /**
     * Owns its model; the same table is put in the inherited table field and returned by getTable.
     */
    private final XccyNettingTable xccyNettingTable = new XccyNettingTable(new XccyNettingTableModel());
    private final JButton provider = new JButton("Select Provider");
    private final JPopupMenu providers = new JPopupMenu("Providers");

    public XccyNettingRequirementsBlotterTabPanel(List<BlotterOrder> orders) {
        XccyNettingTableModel model = xccyNettingTable.getModel();
        xccyNettingTable.setName("ctRfqTable");
        table = xccyNettingTable;
        blotterPanel = new JPanel(new BorderLayout());
        blotterPanel.add(new JScrollPane(xccyNettingTable), BorderLayout.CENTER);
        XccyNetCompManager compManager = xccyNettingTable.getCompManager();
        provider.setName("provider");
        // The popup's items are rebuilt by each setOrders call.
        provider.addActionListener(e -> providers.show(provider, 0, provider.getHeight()));
        compManager.putComponent("Provider", provider);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 2));
        buttons.add(provider);
        button(buttons, compManager, "Refresh", new RefreshAction(xccyNettingTable));
        button(buttons, compManager, "Print", new PrintAction(xccyNettingTable));
        button(buttons, compManager, "Close", new CloseTabAction(xccyNettingTable));
        // Stored as a flag rather than a component, and starts false.
        compManager.putComponent("Trading Status", Boolean.FALSE);
        BasicRequirementsBlotterMenuBar menuBar = new BasicRequirementsBlotterMenuBar(model.getViewDetails());
        menuBar.setButtons(buttons);
        ViewAction viewAction = new ViewAction(xccyNettingTable, buttons, menuBar);
        menuBar.setViewAction(viewAction);
        menuBarBlotter = menuBar;
        model.addBlotterTableListener(blotterTableListener);
        pnCommands = new XccyNetGlobalCommadsPanel(xccyNettingTable);
        // The inherited table, blotterPanel, menuBarBlotter and pnCommands fields are all assigned
        // before createPanel runs.
        createPanel();
        // The RFQ state is READY before any order is loaded, and the blotter listener is already
        // registered, so the first load reaches it.
        model.setRFQLifeCycleState(XccyNetRfqLifeCycleProcessor.READY);
        setOrders(orders);
        // Runs the view action once, with no event, after the orders are in the model.
        viewAction.actionPerformed(null);
    }

    /**
     * Each button is 24 by 20, uses the name as its component name and tooltip, and is registered
     * in the component manager under that same name.
     */
    private static void button(JPanel buttons, XccyNetCompManager compManager, String name, Action action) {
        JButton button = new FlatButton();
        button.setAction(action);
        button.setName(name);
        button.setToolTipText(name);
        button.setPreferredSize(new Dimension(24, 20));
        compManager.putComponent(name, button);
        buttons.add(button);
    }

    /** The tab nets the orders; the provider is chosen among those all of them trade with. */
    public void setOrders(List<BlotterOrder> orders) {
        ArrayList<SummaryData> summaryDatas = new ArrayList<SummaryData>();
        for (BlotterOrder order : orders) {
            summaryDatas.add(UIDataBuilder.buildSummaryData(order, true));
        }
        // Emptied first so that calling setOrders again does not pile up stale providers.
        providers.removeAll();
        // The TreeSet sorts the names and drops duplicates.
        for (Object name : new TreeSet<Object>(ActionHelper.getCommonProviders(summaryDatas))) {
            JMenuItem item = providers.add(name.toString());
            item.addActionListener(e -> {
                provider.setText(name.toString());
                SingletonTabbedPane.appendTitle(name.toString());
                // The processor is given this tab's model together with the chosen name.
                XccyNetRfqLifeCycleProcessor.getInstance().onProviderReselected(xccyNettingTable.getModel(), name.toString());
            });
        }
        // The model gets the orders only after the popup has been rebuilt for them.
        xccyNettingTable.getModel().setOrders(orders);
    }

    @Override
    public XccyNettingTable getTable() {
        return xccyNettingTable;
    }
}
