/*
 * Builds the CT FIX tab's menu bar on top of the shared view chooser. The right side holds a
 * trade-date label followed by the fixing buttons, and a CtFixViewAction links view changes to the
 * table and the button panel. The constructor rebuilds the table for the starting view straight
 * away. The label changes only through the listener returned by
 * getFixingBatchSubmitDateDefinedListener, so whoever owns the model must register it there.
 */
package com.mibevo.gui.quickoms.client.ui.fixingunified;

import com.mibevo.gui.quickoms.client.ui.orderblotter.BasicRequirementsBlotterMenuBar;

import java.awt.FlowLayout;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The menu bar of a CT FIX tab: its views, the trade date its batch was sent on, and its buttons.
 */
public class XccyFixingBlotterMenuBar extends BasicRequirementsBlotterMenuBar {

    private final XccyFixingMenuBarButtonPanel buttonPanel;
    private final XccyFixingTable table;
    private final JLabel tradeDate = new JLabel();
    /**
     * A new SimpleDateFormat is built on each call, so no instance of that non-thread-safe class
     * is shared. The English locale keeps the month abbreviation independent of the default
     * locale, and the trailing spaces separate the label from the buttons.
     */
    private final TradeDateDefinedListener fixingBatchSubmitDateDefinedListener = date -> tradeDate
            .setText("Trade Date: " + new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH).format(date) + "  ");

    public XccyFixingBlotterMenuBar(XccyFixingTablePanel tablePanel, ConfigXccyFixingBatchAction configXccyFixingBatchAction) {
        // super must run first, so the view details are read straight from the panel's table
        // model; the bar therefore starts on the model's current view.
        super(tablePanel.getTable().getModel().getViewDetails());
        table = tablePanel.getTable();
        buttonPanel = new XccyFixingMenuBarButtonPanel(table, configXccyFixingBatchAction);
        JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        right.add(tradeDate);
        right.add(buttonPanel);
        setButtons(right);
        // The view action needs the button panel, so it is created only after the buttons exist.
        CtFixViewAction viewAction = new CtFixViewAction(table, buttonPanel, this);
        setViewAction(viewAction);
        // setViewAction reacts only to later selections, so the table is laid out here once for
        // the view the superclass constructor selected.
        viewAction.rebuildTable(getSelectedView());
    }

    void setSelectedFixingProvider(String provider) {
        buttonPanel.setSelectedFixingProvider(provider);
    }

    TradeDateDefinedListener getFixingBatchSubmitDateDefinedListener() {
        return fixingBatchSubmitDateDefinedListener;
    }

    /** The connection was lost: no fixing can be chosen. */
    void doCleanupOnDisconnect() {
        table.getCompManager().setEnabled("Provider", false);
    }
}
