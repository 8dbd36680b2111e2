/*
 * Opens quick-trade tickets for the orders selected in a blotter table, labelled either as
 * multibank execution or, in single-dealer mode, as a trade ticket. moveOrderToQuickTradeTicket
 * checks the summary rows, validates each order and marks it under multibank execution (MBE),
 * checks the quick-trade tab limit, and locks the orders before opening tabs. Each failure after
 * MBE flags are set clears them again through clearUnderMBE. The QuickTradePlugin fetched in that
 * flow is kept in a field that createAndOpenOneNewTab reads, so tabs open only after that step.
 * Mixed dealt orders go through MixedDealtOrderUpdater, and their row lock and tab come from a
 * listener callback.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.component.OrionOptionPane;
import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.container.Mibevo;
import com.mibevo.gui.quickoms.client.functional.mxd.MixedDealtOrderUpdater;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.UIDataBuilder;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsManager;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsRepository;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ValidationManager;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.client.ui.quicktrade.QuickTradePanel;
import com.mibevo.gui.quickoms.client.ui.quicktrade.QuickTradeTablePanel;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.trading.QuickTradeGUI;
import com.mibevo.gui.shared.trading.TicketListener;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealType;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.SingletonTabbedPane;
import com.mibevo.gui.trading.plugin.IdTradingPlugin;
import com.mibevo.gui.trading.plugin.QuickTradePlugin;
import com.mibevo.gui.trading.service.rfq.audittrail.AuditTrailLogger;
import com.mibevo.gui.trading.service.rfq.ticket.dataholder.OmsOrderTicketDataHolder;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * <pre> 
 *  Description:    For multi bank execution
 * </pre>
 */
public class CompetitiveExecutionAction extends AbstractAction {
    /**
     * Title of the information dialog shown for a mixed dealt order with a past value date.
     */
    private static final String  MESSAGE_DIALOG_TITLE = "  Mixed Dealt Order Validation Info Message";
    
    /**
     * Default label, also used in audit messages when the action has no name.
     */
    public static final String   sDEFAULT_ACT_NAME = "Multibank Execution";
    
    private AbstractOmsTable      table  = null;
    
    /**
     * Set in moveOrderToQuickTradeTicket and read whenever a tab is opened, including from the
     * mixed dealt listener.
     */
    private QuickTradePlugin quickTradePlugin;

    
    /**
     * Constructor for state class.
     * @param table
     */
    public CompetitiveExecutionAction(AbstractOmsTable table) {
        // The label depends on the rows selected when the action is built: "Trade Ticket" in
        // single-dealer mode, otherwise the multibank label.
        super(RefPrefDataUtils.isSingleDealerModeForSelectedRows(table) ? "Trade Ticket"
                                                                        : sDEFAULT_ACT_NAME);
        
        this.table = table;
    }
    
    
    @Override
    public void actionPerformed(ActionEvent evt) {
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows.length == 0) {
            return;
        }
        
        moveOrderToQuickTradeTicket(selectedRows);
    }

    
    /**
     * Checks run in order, and the first failure shows a dialog and stops. The per-order loop logs
     * the audit entry and sets the MBE flag before checking the next order, so orders ahead of a
     * failing one are already logged, and their MBE flags are cleared again.
     */
    private void moveOrderToQuickTradeTicket(final int[] selectedRows) {
        BlotterTableModel requirementsModel = (BlotterTableModel)table.getModel();
        ArrayList orders = new ArrayList();
        ArrayList summaryDatas = new ArrayList();
        // Fills orders and summaryDatas from the selected rows; if either comes back empty,
        // nothing happens.
        ActionHelper.getSelectedSummaryDataAndTheirOrders(
                selectedRows,
                requirementsModel,
                orders,
                summaryDatas
            );
        if (orders.size() == 0) {
            return;
        }
        if (summaryDatas.size() == 0) {
            return;
        }
        
        {   //Check if any selected orders are allowed to trade using specific venue
            // These checks only read summary rows and set no flags, so an early return here needs
            // no cleanup. A non-empty string from the venue check is the error text shown to the
            // user.
            Iterator summaryDataIter = summaryDatas.iterator();
            while (summaryDataIter.hasNext()) {
                RowData rowData = (RowData)summaryDataIter.next();
                BlotterOrder order = rowData.getIOrder();
                String ccyPair = rowData.getCcyPair();
                String error = ValidationManager.isAllowedToTradeOnRegVenue(order, rowData.getEntity(),null,null);
                if( !error.isEmpty() ){
                    ResultsManager.showDialog(error);
                    return;
                }
                    
                if (ValidationManager.isTradingNotAllowedForCommodityCcy(order, ccyPair)) {
                    ResultsManager.showDialog(ResultsManager.getErrorMessage(
                              ResultsRepository.m_CODE_NDF_TRADING_IS_NOT_ALLOWED_FOR_COMMODITY));

                    return;
                }
                if (order.isMixedDealtOrder() && ValidationManager.isOrderPastValueDate(order)) {
                    // Selected Mixed Dealt order has past value date requirement and cannot be traded.
                    showPastValueDateMixedDealtOrder();
                    return; 
                }
                if (!ResultsManager.validateDealLevelAndMandatoryUDFs(order, table)) {
                  return;
                }
                if (order.getStatus().isDone()) {
                    ResultsManager.showDialog(TableConst.OPERATIOM_IS_NOT_DONE);
                    return;
                }
            }
        }

        // The failing order is not flagged yet, so only the orders before orderIndex are cleared;
        // for example, a failure at index 2 clears orders 0 and 1 and their internal orders.
        for (int orderIndex = 0; orderIndex < orders.size(); orderIndex++) {
            BlotterOrder order = (BlotterOrder) orders.get(orderIndex);
            
            Integer code = ValidationManager.validateOrderForMultiBank(order);
            if (code != null) {
                clearUnderMBE(orders.subList(0, orderIndex));
                ResultsManager.showDialog(ResultsManager.getErrorMessage(code));
                return; 
            }
            if (isValueDateWeekend(order)) {
                ResultsManager.showDialog(ResultsManager.getErrorMessage(
                        ResultsRepository.CODE_WEEKENDS_CANNOT_BE_TRADED_IN_COMPENTITION));
                clearUnderMBE(orders.subList(0, orderIndex));
                return; 
            }
            
             updateAuditLog(order);
             
             order.setUnderMBE(true);

             // An external order linked to internal ones passes its MBE flag on to each of them.
             if (order.isExternalLinkedToInternal()){
                 ArrayList internalOrders = ActionHelper.getInternalOrders(order);
                 int nIntOrders = internalOrders.size();
                 for (int j = 0; j < nIntOrders; j++ ){
                     ((BlotterOrder)internalOrders.get(j)).setUnderMBE(true);
                 }
             }
        }

        
        {   //Check if Tab Count limit reached for all selected orders 
            // Both a refused tab count and any exception, a failed cast included, clear the MBE
            // flag on all orders and stop before anything is locked.
            try {
                quickTradePlugin = (QuickTradePlugin) Mibevo.getPluginContainer().getPlugin(IdTradingPlugin.QUICK_TRADE);
                boolean approved = ((QuickTradeGUI)quickTradePlugin.get("QuickTradeGUI")).approveAddingThisTabCount(orders.size(), true);
                if (!approved) {
                    clearUnderMBE(orders);
                    return;
                }
            } catch (Exception e) {
                clearUnderMBE(orders);
                return;
            }

        }
        
        // When locking is not confirmed, the flags are cleared and no tab opens.
        boolean isLocked = ActionLockerHelper.lockOrdersAndConfirm(orders);
        if (!isLocked) {
            clearUnderMBE(orders);
        }
        if (isLocked) {
            // The blotter tab name is captured now and passed down, so mixed dealt tabs opened
            // later still use this tab as their parent.
            String parentBlotterTabName = SingletonTabbedPane.getInstance().getSelectedRequirementBlotterTabName();
            // Only non-mixed-dealt orders come back to be locked here; mixed dealt rows are locked
            // in the listener.
            List<BlotterOrder> listOfOrdersToLock = createNewTab(orders, parentBlotterTabName);
            if(listOfOrdersToLock.size()!=0){
                ActionHelper.lockRows(listOfOrdersToLock);
            }
        }
    }


    /** The orders (and their internal orders) go back to not being under multibank execution. */
    private void clearUnderMBE(List<BlotterOrder> orders) {
        // Internal orders are cleared for every order given, not only for external orders linked
        // to internal ones.
        for (BlotterOrder order : orders) {
            order.setUnderMBE(false);
            for (Object internalOrder : ActionHelper.getInternalOrders(order)) {
                ((BlotterOrder) internalOrder).setUnderMBE(false);
            }
        }
    }

    /**
     * Non-mixed orders get a tab at once. Each mixed dealt order gets its own listener and a fresh
     * updater, called with false as the last argument, and its tab opens only when that listener
     * is notified.
     */
    private List<BlotterOrder> createNewTab(List<BlotterOrder> orders,String parentBlotterTabName) {
        List<BlotterOrder> listOfOrdersToLock = new ArrayList<BlotterOrder>();
        for (BlotterOrder order : orders) {
            if (order.isMixedDealtOrder()) {
                MixedDealtOrderUpdaterListener mixedDealtOrderUpdaterListener = new MixedDealtOrderUpdaterListener(parentBlotterTabName);
                MixedDealtOrderUpdater mixedDealtOrderUpdater = MixedDealtOrderUpdater.createMixedDealtOrderUpdater();
                mixedDealtOrderUpdater.updateOrderBeforeTrading(order, mixedDealtOrderUpdaterListener, false);
            }
            else {
                listOfOrdersToLock.add(order);
                createAndOpenOneNewTab(order, parentBlotterTabName);
            }
        }
        return listOfOrdersToLock;
    }
    
    
    private void createAndOpenOneNewTab(BlotterOrder order,String parentBlotterTabName){
        // The ticket's entity is taken from the first requirement only.
        IRequirement reg = order.getRequirement(0);

        String entity = reg.getEntity();

        OmsOrderTicketDataHolder omsOrderTicketDataHolder = new OmsOrderTicketDataHolder(entity, order);

        AbstractAction action = new com.mibevo.gui.trading.service.rfq.actions.CloseTabAction();
        try {

            JPanel multiAllocationPanel = null;
            TicketListener panelListener = null;
            
            panelListener = new QuickTradePanel();
                
            // A non-swap order with size above 1 gets a quick-trade table panel. A swap gets a
            // manual-order table panel when its size is above 2, or exactly 2 with more than one
            // account. Because && binds before ||, the second test reads as (size > 2 and swap) or
            // (size 2, swap and several accounts). For example, a swap of size 2 on one account,
            // or any order of size 1, keeps a null panel.
            if((order.getSize()>1 && !order.getType().getName().equals(GuiDealType.SWAP.getName()))){
                multiAllocationPanel = createMultiAllocationQuickTradeTicket(order);
            }

            if(order.getSize()>2 && order.getType().getName().equals(GuiDealType.SWAP.getName()) ||
                    order.getSize()==2 && order.getType().getName().equals(GuiDealType.SWAP.getName()) &&
                    ActionHelper.isMoreThanOneAccount(order)){
                multiAllocationPanel = createMultiAllocationSwapQuickTradeTicket(order);                        
            }
            
            ((QuickTradePanel)panelListener).setQuickTradePanel(multiAllocationPanel); 
            // Any exception in this block, including a null plugin field, is printed and
            // swallowed, and the caller is not told.
            QuickTradeGUI quickTradeGUI = (QuickTradeGUI)quickTradePlugin.get("QuickTradeGUI");
            quickTradeGUI.openTradeTicketWithParentTabNam(omsOrderTicketDataHolder, panelListener, action, null,multiAllocationPanel,parentBlotterTabName);

        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Both ticket panels build the row data without summary rows and differ only in the table
     * constant passed to QuickTradeTablePanel.
     */
    private JPanel createMultiAllocationQuickTradeTicket(BlotterOrder order){
       UIDataBuilder builder = new UIDataBuilder();
       ArrayList<ArrayList<RowData>> list = builder.getRowData(order, false);
       ActionHelper.removeSummaryDataFromList(list);
       JPanel panel = new QuickTradeTablePanel(list,TableConst.QUICK_TRADE_TICKET);
       return panel;
    }
    
    
    private JPanel createMultiAllocationSwapQuickTradeTicket(BlotterOrder order){
       UIDataBuilder builder = new UIDataBuilder();
       ArrayList<ArrayList<RowData>> list = builder.getRowData(order, false);
       ActionHelper.removeSummaryDataFromList(list);
       JPanel panel = new QuickTradeTablePanel(list,TableConst.MANUAL_ORDER_TICKET);
       return panel;
    }
    
    
    private class MixedDealtOrderUpdaterListener implements MixedDealtOrderUpdater.MixedDealtOrderUpdaterListener{
        private String parentBlotterTabName;
        
        MixedDealtOrderUpdaterListener(String parentBlotterTabName){
            this.parentBlotterTabName = parentBlotterTabName;
        }
        
        /**
         * Locks the updated order's row before its tab opens, as createNewTab's caller does for
         * other orders.
         */
        @Override
        public void mixedDealtOrderUpdated(BlotterOrder mixedDealtOrder) {
            List<BlotterOrder> listOfOneMixedDealtOrder = new ArrayList<BlotterOrder>();
            listOfOneMixedDealtOrder.add(mixedDealtOrder);
            ActionHelper.lockRows(listOfOneMixedDealtOrder);
            
            createAndOpenOneNewTab(mixedDealtOrder, parentBlotterTabName);
        }
    
    }

    
    /**
     * Example message: "System ID = 42 Blotter: Multibank Execution mode selected.", logged under
     * the order's customer.
     */
    private void updateAuditLog(IOrder order) {
        String auditLogOrderIDtext = "System ID = ";
        String auditLogSourceText  = "Blotter";

        // "Name" is the value of Action.NAME, so this reads the label set in the constructor; a
        // null or empty label falls back to the default.
        String sActionName = (String) getValue("Name");
        if (sActionName == null || sActionName.length() == 0) {
            sActionName = CompetitiveExecutionAction.sDEFAULT_ACT_NAME;
        }
        String message = "";
        message = auditLogSourceText + ": " + sActionName + " mode selected.";
        message = auditLogOrderIDtext + order.getIdKey() + " " + message;
        
        AuditTrailLogger.log(order.getCustomer(), message);
    }

    
    /**
     * Returns true as soon as any requirement's value date is a weekend for its base and terms
     * currencies; an order with no requirements returns false.
     */
    private boolean isValueDateWeekend(IOrder order) {
        ArrayList reqList = (ArrayList)order.getRequirementsList(); 
        Iterator reqIter = reqList.iterator();
        while (reqIter.hasNext()) {
            IRequirement req = (IRequirement)reqIter.next();
            if (ValidationManager.isValueDateWeekend(
                    req.getDate(),
                    req.getCcyPairInstance().getBase(),
                    req.getCcyPairInstance().getTerms()
                    )
                )
            { return true; }
        }
        
        return false;
    }

    
    /**
     * Shown as HTML in an information dialog owned by the desktop frame, with the default option
     * type and no custom options.
     */
    private void showPastValueDateMixedDealtOrder() {
        final StringBuilder       stringBuilder = new StringBuilder();
        
        stringBuilder.append("<html><p>");
        stringBuilder.append("<font  color=\"#020080\" size=\"3\">");
        stringBuilder.append("Selected Mixed Dealt order has past value date requirement and cannot be traded.&nbsp;&nbsp;&nbsp;&nbsp;");
        stringBuilder.append("</font>");
        stringBuilder.append("<br>");
        stringBuilder.append("</p></html>");
        
        final String  messageToShow = stringBuilder.toString();
        
        OrionOptionPane.showOptionDialog(
                AltairDesktop.getFrame(),
                messageToShow,
                MESSAGE_DIALOG_TITLE,
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                null,
                null,
                null
            );
    }
    
}
