/*
 * Opens the requirement rows of the orders selected in a blotter table, either from the button or
 * by a direct call to showDetails.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTableModel;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Shows the requirements of the selected orders.
 */
public class DetailForSelectedOrdersAction extends AbstractAction {

    private final AbstractOmsTable table;

    public DetailForSelectedOrdersAction(AbstractOmsTable table) {
        super("Details");
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        showDetails();
    }

    public void showDetails() {
        // Only the requirements blotter's model keeps a set of opened orders, so any other model
        // is left untouched.
        if (!(table.getModel() instanceof BlotterTableModel)) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        // Collects the id keys of the orders behind the selected rows.
        // BlotterTableModel.showDetails adds them to its opened set and refreshes, so open orders
        // stay open and an empty selection only refreshes.
        for (IOrder order : ActionHelper.getSelectedOrders(table.getSelectedRows(), (AbstractOmsTableModel) table.getModel())) {
            ids.add(order.getIdKey());
        }
        ((BlotterTableModel) table.getModel()).showDetails(ids);
    }
}
