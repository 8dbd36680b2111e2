/*
 * Runs the selected orders in SSP mode. A press whose command is null or the action's own name
 * only calls initButton with the providers common to the selected rows. Any other command marks
 * each selected order for SSP bank execution and passes the same event to
 * CompetitiveExecutionAction.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/**
 * Executes the selected swap orders as SSPs: the button offers the orders' common providers
 * (initButton), and the tickets open in SSP mode.
 */
public class SSPExecutionAction extends AbstractAction {

    protected final JTable table;

    public SSPExecutionAction(JTable table, String name) {
        super(name);
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ArrayList<SummaryData> summaryDatas = new ArrayList<SummaryData>();
        // The table's model must be an AbstractOmsTableModel; only the summary rows gathered here
        // are read afterwards.
        ActionHelper.getSelectedSummaryDataAndRowData(table.getSelectedRows(), (AbstractOmsTableModel) table.getModel(), summaryDatas,
                new ArrayList());
        if (e.getActionCommand() == null || e.getActionCommand().equals(getValue(NAME))) {
            initButton(summaryDatas, (Component) e.getSource(), ActionHelper.getCommonProviders(summaryDatas));
            return;
        }
        for (SummaryData summaryData : summaryDatas) {
            summaryData.getIOrder().setSSPBankExecutionMode(true);
        }
        // The table must also be an AbstractOmsTable, or this cast fails.
        new CompetitiveExecutionAction((AbstractOmsTable) table).actionPerformed(e);
    }

    /** Offers the providers on the button; none here. */
    public void initButton(ArrayList datas, Component component, Set commonProviders) {
    }
}
