package com.mibevo.gui.quickoms.client.ui.xccynetting.actions;

import com.mibevo.gui.quickoms.client.functional.XccyNetRfqLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTable;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTableModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * "Start CT RFQ Batch" / "Accept CT RFQ Price" / "Send CT FIX Batch": starts the batch's RFQ,
 * accepts its quotes, or sends it to be fixed; a CT FIX batch without its fixing opens the
 * fixing configuration first.
 */
public class SubmitAcceptXccyBatchAction extends AbstractAction {

    private final XccyNettingTable table;

    public SubmitAcceptXccyBatchAction(XccyNettingTable table) {
        super("Start CT RFQ Batch");
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        XccyNettingTableModel model = table.getModel();
        if (model.getXccyBatchOrder().getRFQLifeCycleState() == XccyNetRfqLifeCycleProcessor.QUOTED) {
            XccyNetRfqLifeCycleProcessor.getInstance().accept(model);
        } else if (table.isXCCYFixing() && model.getXccyBatchOrder().getGuiBlotterFixingOrderDetails() == null) {
            ((JButton) table.getCompManager().getComponent("Provider")).doClick();
        } else {
            XccyNetRfqLifeCycleProcessor.getInstance().startBatch(model);
        }
    }
}
