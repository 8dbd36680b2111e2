package com.mibevo.gui.quickoms.client.ui.xccynetting.actions;

import com.mibevo.gui.quickoms.client.functional.RFQLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.CloseTabAction;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTable;
import com.mibevo.gui.quickoms.data.BlotterOrder;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

/**
 * "Start Batch": trades the tab's orders each on its own, not netted: their RFQs start in the
 * blotter, and the tab closes.
 */
public class SubmitAcceptBatchAction extends AbstractAction {

    private final XccyNettingTable table;

    public SubmitAcceptBatchAction(XccyNettingTable table) {
        super("Start Batch");
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        for (BlotterOrder order : new ArrayList<BlotterOrder>(table.getModel().getOriginalOrders())) {
            RFQLifeCycleProcessor.onStartAcceptButtonClicked(order);
        }
        new CloseTabAction(table).actionPerformed(e);
    }
}
