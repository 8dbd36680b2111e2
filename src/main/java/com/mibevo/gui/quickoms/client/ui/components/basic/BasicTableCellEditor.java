/*
 * Provides what the blotter's cell editors share: a hit test for buttons drawn inside a cell, a
 * mouse listener that keeps the edited row selected, and the server action that sends edited
 * requirements. ModifyRequirements is executed through the request processor, which calls back
 * success, failure or timeout; each outcome runs done, which releases the order and repaints.
 */
package com.mibevo.gui.quickoms.client.ui.components.basic;

import com.mibevo.gui.quickoms.client.functional.RequestProcessor;
import com.mibevo.gui.quickoms.client.functional.ServiceExecutionEvent;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.components.functional.BasicAsynchronousServerAction;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsManager;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionLockerHelper;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.service.rfq.facade.official.ServerDetectedDataError;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * A cell editor of the blotter, and the request that sends an edit of requirements.
 */
public abstract class BasicTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * Left to subclasses to set; ModifyRequirements receives its own processor through its
     * constructor.
     */
    protected RequestProcessor requestProcessor;

    /** True when the mouse event, of the table, falls on the button. */
    public boolean isButtonPressed(JButton button, MouseEvent e) {
        if (!button.isShowing()) {
            return false;
        }
        // The event's point is converted from its source component's coordinates into the
        // button's, so contains can test it.
        Point point = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), button);
        return button.contains(point);
    }

    /** Keeps the edited row selected when the editor's button is pressed. */
    public static class EditorMouseListener extends MouseAdapter {

        private final AbstractOmsTable table;

        public EditorMouseListener(AbstractOmsTable table) {
            this.table = table;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // getEditingRow is -1 when no cell is being edited, and then nothing is selected.
            int row = table.getEditingRow();
            if (row >= 0 && !table.isRowSelected(row)) {
                table.setRowSelectionInterval(row, row);
            }
        }
    }

    /**
     * Sends changed copies of an order's requirements; the order, locked by the user for the
     * edit, is released when the server answers, and a refusal is shown.
     */
    public static class ModifyRequirements extends BasicAsynchronousServerAction {

        private final IRequirement[] requirements;
        private final RowData rowData;
        private final RequestProcessor requestProcessor;
        private final AbstractOmsTable table;

        public ModifyRequirements(IRequirement[] requirements, RowData rowData, RequestProcessor requestProcessor, AbstractOmsTable table) {
            super("Modify Requirements");
            this.requirements = requirements;
            this.rowData = rowData;
            this.requestProcessor = requestProcessor;
            this.table = table;
        }

        @Override
        public void exec() {
            // Passes itself as the callback that receives the server's answer.
            requestProcessor.modifyRequirements(this, requirements);
        }

        /**
         * Clears both operation flags and unlocks the order on every outcome, so a failure or
         * timeout does not leave it locked; the repaint shows the released state.
         */
        private void done() {
            BlotterOrder order = rowData.getIOrder();
            order.setUnderOperation(false);
            order.setUnderServerOperation(false);
            ActionLockerHelper.unLockAllOrders(Collections.singletonList(order));
            table.repaint();
        }

        @Override
        public void success(ServiceExecutionEvent e) {
            done();
        }

        @Override
        public void failure(ServiceExecutionEvent e) {
            done();
            // Only server-detected data errors are shown; other failures and timeouts release the
            // order without a dialog.
            if (e.getRequestError() instanceof ServerDetectedDataError) {
                ResultsManager.showServerErrorDialog((ServerDetectedDataError) e.getRequestError());
            }
        }

        @Override
        public void timeout(ServiceExecutionEvent e) {
            done();
        }
    }
}
