package com.mibevo.gui.quickoms.client.ui.orderblotter;

import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetUtils;
import com.mibevo.gui.quickoms.client.ui.xccynetting.builder.XccyNetViewDetails;
import com.mibevo.gui.trading.Ccys8bit;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The menu bar of a CT RFQ or CT FIX tab: the view, and for the summary views the currency of the
 * amounts (base or terms, or a local currency), on the left; the tab's buttons on the right.
 */
public class BasicRequirementsBlotterMenuBar extends JPanel {

    private final JComboBox<String> views = new JComboBox<String>(XccyNetUtils.getDefaultXccyNetViews());
    private final JComboBox<String> ext = new JComboBox<String>();
    private boolean adjusting;

    public BasicRequirementsBlotterMenuBar(XccyNetViewDetails viewDetails) {
        super(new BorderLayout());
        views.setName("view");
        ext.setName("viewExt");
        JPanel choosers = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
        choosers.add(new JLabel("View"));
        choosers.add(views);
        choosers.add(ext);
        add(choosers, BorderLayout.WEST);
        adjusting = true;
        views.setSelectedIndex(viewDetails.getView() - 10);
        fillExt();
        ext.setSelectedItem(viewDetails.getView() == 11 ? viewDetails.getViewExt() == XccyNetViewDetails.TERM ? "Term" : "Base"
                : Ccys8bit.ccyToString(viewDetails.getLocalCcy()));
        adjusting = false;
    }

    private void fillExt() {
        ext.removeAllItems();
        Vector items = getSelectedView() == 11 ? new Vector<String>(java.util.Arrays.asList("Base", "Term"))
                : getSelectedView() == 12 || getSelectedView() == 13 ? XccyNetUtils.getXccyNetLocalCurrencies() : new Vector<String>();
        for (Object item : items) {
            ext.addItem(item.toString());
        }
        ext.setSelectedItem("USD");
        ext.setVisible(!items.isEmpty());
    }

    /** The action that shows the view chosen. */
    public void setViewAction(ActionListener viewAction) {
        views.addActionListener(e -> {
            adjusting = true;
            fillExt();
            adjusting = false;
            viewAction.actionPerformed(e);
        });
        ext.addActionListener(e -> {
            if (!adjusting) {
                viewAction.actionPerformed(e);
            }
        });
    }

    /** Puts the tab's buttons on the right. */
    public void setButtons(JComponent buttons) {
        add(buttons, BorderLayout.EAST);
    }

    /** 10 to 14 */
    public int getSelectedView() {
        return 10 + views.getSelectedIndex();
    }

    public int getViewExt() {
        return "Term".equals(ext.getSelectedItem()) ? XccyNetViewDetails.TERM : XccyNetViewDetails.BASE;
    }

    /** The local currency of the Currency and Account Summary views, or -1. */
    public int getLocalCcy() {
        return ext.getSelectedItem() == null || ext.getSelectedItem().toString().length() != 3 ? -1
                : Ccys8bit.stringToCcy(ext.getSelectedItem().toString());
    }
}
