/*
 * Sends one batch of order status changes to the server and tracks each order's in-progress flag
 * around that asynchronous call. The target status is resolved in the constructor, and again in
 * exec for the approve label, from the selected entity's workflow type through RefPrefDataUtils.
 * isAllowed rebuilds the order list from the table selection and, after a confirmation, drops
 * in-progress orders. exec pairs each remaining order's id key with the status, hands the pairs
 * and this action to RequestProcessor, and flags the submitted orders in progress. success and
 * failure clear those flags again; success also unlocks the returned orders and clears the table
 * selection.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.functional.RequestProcessor;
import com.mibevo.gui.quickoms.client.functional.ServiceExecutionEvent;
import com.mibevo.gui.quickoms.client.ui.components.functional.BasicAsynchronousServerAction;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsManager;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealStatus;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.ServerData;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.ServerResponse;
import com.mibevo.gui.trading.service.rfq.facade.official.ServerDetectedDataError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class ChangeOrderStatusAction extends BasicAsynchronousServerAction {
    static final Logger logger = Logger.getLogger(ChangeOrderStatusAction.class.getName());
    
    /**
     * The two label strings double as a switch: exec compares the action's current NAME with
     * APPROVE_REQUIREMENT to decide whether to resolve the status again.
     */
    private static String APPROVE_REQUIREMENT = "Approve Requirement";
    private static String UNAPPROVE_REQUIREMENT = "Unapprove Requirement";
    private AbstractOmsTable      table  = null;
    /**
     * Orders to send: stored by the order-taking constructors, replaced by isAllowed from the
     * table selection, and read by exec and failure.
     */
    private List<IOrder> selectedOrders;
    /**
     * One status is sent with every order in the request; only approval statuses are rewritten
     * from the workflow type.
     */
    private GuiDealStatus status;
    
    public ChangeOrderStatusAction(AbstractOmsTable table, GuiDealStatus status) {
        // The label starts as "Mark as <status>", and setName then replaces it for approved and
        // unapproved statuses.
        super("Mark as " + status.toString() + "");
        setName(status);
        this.table = table;
        AbstractOmsTableModel model = (AbstractOmsTableModel) table.getModel();
        String entity = RefPrefDataUtils.getSelectedEntity(table, model);
        // For an approved status this can already become READY or BUILDING, depending on the
        // workflow type of the selected entity.
        this.status = getStatus(status, entity);
    }
    
    @SuppressWarnings("unchecked")
    public ChangeOrderStatusAction(AbstractOmsTable table, GuiDealStatus status, IOrder order) {
        this(table,status);
        selectedOrders = new ArrayList<IOrder>();
        // An order that is already in progress is left out, so the list may end up empty.
        if(!order.isInProgress()){
            selectedOrders.add(order);
        }
    }
    
    /**
     * Unlike the single-order form, in-progress orders are removed from the caller's own list
     * through its iterator, so the argument must be mutable and comes back without them.
     */
    public ChangeOrderStatusAction(AbstractOmsTable table, GuiDealStatus status, List orders) {
        this(table,status);
        selectedOrders = new ArrayList<IOrder>();
        Iterator ordersIter = orders.iterator();
        while (ordersIter.hasNext()) {
            IOrder order = (IOrder) ordersIter.next();
            if (order.isInProgress()) {
                logger.info("From constructor ChangeOrderStatusAction(): Removing order " + order + " which is in progress.");
                ordersIter.remove();
            }
        }
        selectedOrders.addAll(orders);
    }
    
    @Override
    protected boolean isAllowed() {
        if (table == null) {
            return false;
        }

        int[]   selectedRows = table.getSelectedRows();
        if (selectedRows.length <= 0) { return false; }
        // The current table selection replaces whatever list a constructor stored, and an empty
        // selection or an empty list after filtering makes the action not allowed.
        selectedOrders = ActionHelper.getSelectedOrders(selectedRows, (AbstractOmsTableModel)table.getModel());

        boolean isAnyOrderInProgress = ActionHelper.hasOrdersInProgress(selectedOrders);
        if (isAnyOrderInProgress) {
            int option = JOptionPane.showConfirmDialog(
                    null,
                    "One or more orders are in progress and can not be sent for the order change status.",
                    "Would you like to proceed?",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE
            );

            // Only an explicit No aborts; otherwise the in-progress orders are dropped and the
            // rest go ahead.
            if (option == JOptionPane.NO_OPTION) {
                logger.info("From isAllowed(): User decided not to proceed with order change status that are not in progress.");
                return false;
            }
            selectedOrders.removeIf(IOrder::isInProgress);
        }

        if (selectedOrders.size() == 0) {
            return false;
        }


        return true;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void success(ServiceExecutionEvent e) {
        ServerResponse serverResponse = e.getServerResponse();
        // Only BlotterOrder items in each action's data list are collected; other objects in the
        // response are ignored.
        ArrayList actionList = (ArrayList) serverResponse.getActionsToDo();
        ArrayList orders = new ArrayList();
        ServerData.ActionToDo actionToDo;
        ArrayList reqList;
        for (int i=0; i < actionList.size(); i++) {
            actionToDo = (ServerData.ActionToDo) actionList.get(i);
            reqList = (ArrayList) actionToDo.getDataObjectList();
            for (int k=0; k < reqList.size(); k++) {
                if (reqList.get(k) instanceof BlotterOrder) {
                    BlotterOrder order = (BlotterOrder) reqList.get(k);
                    // The returned order objects lose the in-progress flag that exec set, and are
                    // then unlocked together.
                    order.setInProgress(false);
                    orders.add(order);
                }
            }
        }
        ActionLockerHelper.unLockAllOrders(orders);
        table.clearTableSelections();
    }
    
    @Override
    public void failure(ServiceExecutionEvent e) {
        // Every order in selectedOrders is released, including any that exec skipped; a
        // server-detected data error is also shown in a dialog.
        table.repaint();
        for (IOrder order : selectedOrders) {
            order.setInProgress(false);
        }
        if ( e.getRequestError() instanceof ServerDetectedDataError ) {
            ServerDetectedDataError error = (ServerDetectedDataError) e.getRequestError();
            if (error != null) {
                ResultsManager.showServerErrorDialog(error);
            }
        }
    }
    
    
    /**
     * Maps workflow type 1 to READY and types 2 or 3 to BUILDING; any other type keeps the current
     * status. Unlike the two-argument form it does not check isApproved, because exec only calls
     * it under the approve label, which setName gives only to approved statuses.
     */
    private GuiDealStatus getStatus(String entity) {
        int workflowType = RefPrefDataUtils.getWorkflowType(entity);
        if (workflowType == 1) {
            return GuiDealStatus.READY;
        } else if (workflowType == 2 || workflowType == 3) {
            return GuiDealStatus.BUILDING;
        }
        return status;
    }
    
    
    
    /**
     * Example: an approved status for an entity with workflow type 3 becomes BUILDING, while a
     * non-approved status, or an unknown type such as 0, comes back unchanged.
     */
    private GuiDealStatus getStatus(GuiDealStatus status, String entity) {
        int workflowType = RefPrefDataUtils.getWorkflowType(entity);
        if (status.isApproved()) {
            if (workflowType == 1) {
                return GuiDealStatus.READY;
            } else if (workflowType == 2 || workflowType == 3) {
                return GuiDealStatus.BUILDING;
            }
        }
        
        return status;
    }
    
    
    /**
     * Statuses that are neither approved nor unapproved keep the "Mark as" label from the
     * constructor.
     */
    private void setName(GuiDealStatus guiDealStatus) {
        if (guiDealStatus.isApproved()) {
            this.putValue(Action.NAME, APPROVE_REQUIREMENT);
        }
        else if (guiDealStatus.isUnapproved()) {
            this.putValue(Action.NAME, UNAPPROVE_REQUIREMENT);
        }
    }
    
    
    @Override
    protected void exec() {
        Object actionName = this.getValue(Action.NAME);
        // The entity is looked up again at send time, so a selection change since construction can
        // change the status that is sent.
        if ( (actionName != null) && (actionName.toString().equalsIgnoreCase(APPROVE_REQUIREMENT)) ) {
            AbstractOmsTableModel model = (AbstractOmsTableModel) table.getModel();
            String entity = RefPrefDataUtils.getSelectedEntity(table, model);
            status = getStatus(entity);
        }
        List<Object[]> pairsToSubmit = new ArrayList<Object[]>();
        List<BlotterOrder> ordersToSubmit = new ArrayList<BlotterOrder>();
        for (int i = 0; i < selectedOrders.size(); i++) {
            String idKey;
            BlotterOrder blotterOrder = (BlotterOrder)selectedOrders.get(i);
            // An external order is skipped when its own flag says not to send a close-fixing
            // request. An internal order is sent under its external order ID and is skipped when
            // the linked external order found in the real-time cache carries that flag.
            if (!blotterOrder.isInternal()) {
                if(blotterOrder.doNotSendCloseFixingOrderRequest()){
                    continue;
                }
                idKey =blotterOrder.getIdKey();
            }
            else {
                idKey = blotterOrder.getExternalOrderID();
                BlotterOrder externalBlotterOrder = OMSRealTimeManager.getInstance().getByIdKey(idKey);
                if(externalBlotterOrder !=null && externalBlotterOrder.doNotSendCloseFixingOrderRequest()){
                    continue;
                }
            }
            ordersToSubmit.add(blotterOrder);
            Object[] pair = new Object[2];
            pair[0] = idKey;
            pair[1] = status;
            pairsToSubmit.add(pair);
        }
        // When every order was skipped, nothing is submitted and no flag is set.
        int nOfPairsToSubmit = pairsToSubmit.size();
        if (nOfPairsToSubmit == 0) {
            return;
        }
        // Each row of the two-column array is one {idKey, status} pair; for example, two orders
        // give {{id1, status}, {id2, status}}.
        Object[][] reqPair = new Object[nOfPairsToSubmit][2];
        for (int i = 0; i < nOfPairsToSubmit; i++) {
            Object[] pair = pairsToSubmit.get(i);
            reqPair[i] = pair;
        }
        RequestProcessor requestProcessor = RequestProcessor.getInstance();
        requestProcessor.changeOrderStatuses(this, reqPair, nOfPairsToSubmit);
        // Any open cell edit is cancelled after the request goes out, and only the orders actually
        // submitted are flagged in progress.
        if (table.getCellEditor() != null) {
            table.getCellEditor().cancelCellEditing();
        }
        for (IOrder order : ordersToSubmit) {
            order.setInProgress(true);
        }
    }
    
}
