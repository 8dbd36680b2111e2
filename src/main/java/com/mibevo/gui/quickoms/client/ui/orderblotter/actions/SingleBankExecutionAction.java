/*
 * Marks each order of the selected rows for single bank execution, then runs
 * CompetitiveExecutionAction on the same table with the same event.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.quickoms.data.BlotterOrder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/**
 * Executes the selected orders with a single bank: their tickets open in single bank mode.
 */
public class SingleBankExecutionAction extends AbstractAction {

    protected final JTable table;

    public SingleBankExecutionAction(JTable table, String name) {
        super(name);
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        for (IOrder order : ActionHelper.getSelectedOrders(table.getSelectedRows(), (AbstractOmsTableModel) table.getModel())) {
            ((BlotterOrder) order).setSingleBankExecutionMode(true);
        }
        new CompetitiveExecutionAction((AbstractOmsTable) table).actionPerformed(e);
    }
}
