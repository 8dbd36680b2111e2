/*
 * Listens for mouse presses and releases on the blotter, because Swing reports the pop-up trigger
 * on either one depending on the platform. On a trigger over a row, it selects that row if it is
 * not already selected, builds a new menu for the clicked row and shows it. Two menu actions are
 * created per table and reused across menus; the rest come from the blotter's ActionManager by
 * token.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ActionManager;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTable;
import com.mibevo.gui.quickoms.data.BlotterOrder;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * The blotter's pop-up menu on the rows right-clicked: the mixed dealt order actions, which the
 * ActionManager does not hold, and the toolbar's actions.
 */
public class BlotterPopupMenu extends MouseAdapter {

    /**
     * A subset of the toolbar's tokens; they must match the keys OrderBlotterPanel registers.
     */
    private static final String[] TOKENS = {"MultibankExecution", "TwoStageFixing", "ApproveRequirement", "UnapproveRequirement",
        "MarkAsCanceled", "Details"};

    private final BlotterTable table;
    private final CreateMixedDealtOrderAction createMixedDealtOrder;
    private final UpdateMixedDealtAmountAction enterRate;

    public BlotterPopupMenu(BlotterTable table) {
        this.table = table;
        createMixedDealtOrder = new CreateMixedDealtOrderAction(table);
        enterRate = new UpdateMixedDealtAmountAction(table);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showIfTrigger(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showIfTrigger(e);
    }

    private void showIfTrigger(MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint());
        // rowAtPoint returns -1 below the last row, so no menu appears there.
        if (!e.isPopupTrigger() || row < 0) {
            return;
        }
        // A click inside an existing multi-row selection keeps that selection for the actions.
        if (!table.isRowSelected(row)) {
            table.setRowSelectionInterval(row, row);
        }
        createMenu((RowData) ((com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel) table.getModel()).getElementAt(row))
                .show(table, e.getX(), e.getY());
    }

    /** The menu for the row clicked: Enter Rate only on a mixed dealt order. */
    public JPopupMenu createMenu(RowData clicked) {
        JPopupMenu menu = new JPopupMenu();
        menu.add(createMixedDealtOrder);
        BlotterOrder order = clicked.getIOrder();
        // The same action object serves every menu, so the clicked order is set again on each
        // build.
        enterRate.setClickedBlotterOrder(order);
        enterRate.setEnabled(order != null && order.isMixedDealtOrder());
        menu.add(enterRate);
        menu.addSeparator();
        for (String token : TOKENS) {
            menu.add(ActionManager.getInstance(table).get(token));
        }
        return menu;
    }
}
