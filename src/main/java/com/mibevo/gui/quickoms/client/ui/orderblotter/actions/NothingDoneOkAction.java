package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.quickoms.client.functional.RFQLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The Nothing Done/OK button of a blotter row: ends the order's RFQ without a deal, or closes a
 * done order.
 */
public class NothingDoneOkAction extends AbstractAction {

    private final AbstractOmsTable table;
    private final SummaryData summaryData;

    public NothingDoneOkAction(AbstractOmsTable table, SummaryData summaryData) {
        super(summaryData.getNothingDoneOKButtonText());
        this.table = table;
        this.summaryData = summaryData;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RFQLifeCycleProcessor.onNothingDone(summaryData.getIOrder());
        ActionHelper.cancelEditing(table);
    }
}
