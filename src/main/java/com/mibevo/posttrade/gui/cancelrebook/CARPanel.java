/*
 * The constructor builds the tree table model and table, enables both allocation buttons on one
 * condition, expands every row and gives the panel's change handler an initial unmodified event.
 * Adding or removing an allocation goes through the deal's editor and then allocationsChanged,
 * which rebuilds the model, expands it again and announces a modified change through
 * CARController. sendDeal and releaseDeal are the hooks through which the inherited buttons reach
 * the open-deals manager.
 */
package com.mibevo.posttrade.gui.cancelrebook;

import com.mibevo.car.AbstractCARPanel;
import com.mibevo.gui.component.treetable.TreeTableModelAdapter;
import com.mibevo.posttrade.datamodel.Deal;
import com.mibevo.posttrade.datamodel.DealLeg;
import com.mibevo.posttrade.datamodel.LegAllocation;
import com.mibevo.posttrade.datamodel.PostTradeOperationsManager;
import com.mibevo.posttrade.gui.cancelrebook.actions.EventType;
import com.mibevo.posttrade.gui.cancelrebook.table.CARTable;
import com.mibevo.posttrade.gui.cancelrebook.table.CARTableModel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * The cancel-and-rebook panel of a cash deal: the deal's tree table, and buttons that add an
 * allocation to the selected leg and remove the selected allocation, through the deal's
 * allocation editor (getDummy). Submit writes the edits into a copy of the deal's order and sends
 * it; Release gives the lock back.
 */
public class CARPanel extends AbstractCARPanel {

    private static final long serialVersionUID = 1L;

    private final Deal cashDeal;
    private final CARTableModel model;
    private final CARTable table;
    private final JButton addButton = new JButton("Add Allocation");
    private final JButton removeButton = new JButton("Remove Allocation");

    public CARPanel(Deal deal) {
        super(deal);
        this.cashDeal = deal;
        model = new CARTableModel(deal);
        table = new CARTable(model);
        JLabel title = new JLabel(deal.getPTOAction().getName() + " deal " + deal.getDealID() + "   " + deal.getCcyPair() + "   "
                + deal.getDealTypeAsString() + "   " + deal.getProvider() + "   " + deal.getStatus());
        title.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        add(title, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        // The deal must allow actions and allocations, and either of its two editable modes must
        // be on.
        boolean allocations = deal.canAction() && deal.allowAllocation()
                && (deal.isPtaModeDetailEditable() || deal.isPtaCarDetailsEditable());
        addButton.setEnabled(allocations);
        removeButton.setEnabled(allocations);
        addButton.addActionListener(e -> addAllocation());
        removeButton.addActionListener(e -> removeAllocation());
        // Positions 0 and 1 put these buttons before those the inherited bar already holds.
        buttonBar.add(addButton, 0);
        buttonBar.add(removeButton, 1);
        expandAll();
        // Starts the panel in its unmodified state.
        carChanged(EventType.FIELDS_VALUE_CHANGED, null, false);
    }

    public CARTable getTable() {
        return table;
    }

    private void expandAll() {
        // getRowCount is read on each pass, so rows revealed by expanding a node are expanded in
        // turn.
        for (int row = 0; row < table.getTree().getRowCount(); row++) {
            table.getTree().expandRow(row);
        }
        ((TreeTableModelAdapter) table.getModel()).fireTableDataChanged();
    }

    private Object selectedNode() {
        int row = table.getSelectedRow();
        // Gives null when no row is selected.
        return row < 0 ? null : ((TreeTableModelAdapter) table.getModel()).nodeForRow(row);
    }

    /** Adds an allocation to the selected leg (or the selected allocation's), or to a deal's one leg. */
    public void addAllocation() {
        Object node = selectedNode();
        // A selected allocation adds to its own leg; with nothing selected, a one-leg deal uses
        // that leg, while a two-leg deal gets null and nothing is added.
        DealLeg leg = node instanceof DealLeg ? (DealLeg) node : node instanceof LegAllocation ? ((LegAllocation) node).getLeg()
                : cashDeal.getLegs().size() == 1 ? cashDeal.getLegs().get(0) : null;
        if (leg != null) {
            cashDeal.getDummy().addNewLegAllocation(leg, false);
            allocationsChanged();
        }
    }

    /** Removes the selected allocation. */
    public void removeAllocation() {
        Object node = selectedNode();
        if (node instanceof LegAllocation) {
            LegAllocation allocation = (LegAllocation) node;
            cashDeal.getDummy().removeAllocation(allocation.getLeg(), allocation);
            allocationsChanged();
        }
    }

    private void allocationsChanged() {
        // An open editor is cancelled first, so its pending value is not written into a row that
        // the rebuild may move or remove.
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        model.dealStructureChanged();
        expandAll();
        CARController.getInstance().fireCARChangedEvent(EventType.FIELDS_VALUE_CHANGED, null, true);
    }

    @Override
    protected void sendDeal() {
        // These fields are set on the deal before it is handed to the manager to submit.
        cashDeal.setSubmittable(true);
        cashDeal.setStatusIndicator(cashDeal.builtOrBuildingState());
        cashDeal.setBaseOrderFields();
        PostTradeOperationsManager.getOpenDealsManager().submit(cashDeal);
    }

    @Override
    protected void releaseDeal() {
        PostTradeOperationsManager.getOpenDealsManager().release(cashDeal);
    }
}
