package com.mibevo.gui.quickoms.client.ui.xccynetting.actions;

import com.mibevo.gui.quickoms.client.functional.XccyNetRfqLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * "Nothing Done" / "OK" / "Close CT RFQ Batch": ends the batch's RFQ without a deal, or closes the
 * tab of a batch that is over.
 */
public class NothingDoneAction extends AbstractAction {

    private final XccyNettingTable table;

    public NothingDoneAction(XccyNettingTable table) {
        super("Nothing Done");
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        XccyNetRfqLifeCycleProcessor.getInstance().nothingDone(table.getModel());
    }
}
