package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

/**
 * Moves the selected orders to a cross-currency netting (CT RFQ) tab: offers the open tabs.
 */
public class XccyNettingAction extends AbstractAction {

    protected final AbstractOmsTable table;

    public XccyNettingAction(AbstractOmsTable table) {
        super("CT RFQ");
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        initPopup(e.getSource(), new ArrayList(XccyNetUtils.getXccyNetTabTitles("XccyNetting")));
    }

    protected void initPopup(Object source, ArrayList titles) {
        XccyNetUtils.initPopup(source, titles);
    }
}
