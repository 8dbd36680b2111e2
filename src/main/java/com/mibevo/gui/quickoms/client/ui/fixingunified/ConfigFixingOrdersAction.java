/*
 * Swing action that turns the rows selected in an order table into one fixing batch and opens the
 * fixing order configuration dialog for it. actionPerformed checks each order in turn: same
 * customer, permission to trade on a regulated venue, value date for mixed dealt orders, mandatory
 * UDFs, deal type and providers. It folds an EOD type across the batch, intersects the providers
 * and locks the orders. showDialog then saves, submits or unlocks, depending on the button
 * clicked. The orders field carries the batch between the two methods so that both can unlock it.
 */
package com.mibevo.gui.quickoms.client.ui.fixingunified;

import com.mibevo.gui.component.OrionOptionPane;
import com.mibevo.gui.component.data.CcyPair;
import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.data.EODType;
import com.mibevo.gui.quickoms.client.functional.FixingRfqLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsManager;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsRepository;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ValidationManager;
import com.mibevo.gui.quickoms.client.ui.fixing.FixingTimeHelper;
import com.mibevo.gui.quickoms.client.ui.fixingunified.configdetails.FixingConfigurationDialogHelper;
import com.mibevo.gui.quickoms.client.ui.fixingunified.configdetails.FixingConfigurationManager;
import com.mibevo.gui.quickoms.client.ui.fixingunified.configdetails.FixingOrderConfigPanel;
import com.mibevo.gui.quickoms.client.ui.fixingunified.configdetails.FixingTime;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionHelper;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionLockerHelper;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterFixingOrderDetails;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealType;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.trading.service.rfq.DaysOutCalculatorFXCal;
import com.mibevo.gui.trading.service.rfq.audittrail.AuditTrailLogger;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.table.TableCellEditor;

@SuppressWarnings("serial")
public final class ConfigFixingOrdersAction extends BasicConfigFixingOrderAction {
    private static final Logger logger = Logger.getLogger(ConfigFixingOrdersAction.class.getName());
    
    private static final String DIALOG_TITLE = " Fixing Order(s) Execution Preparation ";

    // validation popup texts
    private static final String ALL_ORDERS_MUST_BE_OF_THE_SAME_ENTITY = "  All orders must be of the same entity  ";
    public static final String MSG_NO_COMMON_PROVIDERS_FOUND = "   No common providers found in selected batch.      ";
    public static final String MSG_NO_PROVIDERS_FOR_ONE_STAGE_FIXING = "   None of available fixing providers supports Fixing trade.      ";
    public static final String MSG_NO_PROVIDERS_SUPPORTING_ORDER_TYPES = "   Some order type(s) in the batch are not supported by available fixing providers.      ";
    public static final String MSG_FIXING_CANNOT_BE_USED_FOR_THIS_ORDER_TYPE = "   Fixing can only be executed for Spot, Outright, Swap, & SSP orders.     ";

    private final AbstractOmsTable table;
    private final DaysOutCalculatorFXCal fxcal = new DaysOutCalculatorFXCal();
    
    /**
     * Orders accepted by the current run. They are added during validation, locked before the
     * dialog opens, and unlocked on the later failure paths and on cancel.
     */
    private final List<BlotterOrder> orders = new ArrayList<BlotterOrder>();

    public ConfigFixingOrdersAction(final AbstractOmsTable table) {
        super("Fixing Order");
        this.table = table;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        // The field lives across clicks. Without this clear, orders from an earlier run would be
        // locked, logged or unlocked again.
        orders.clear();
        int[] rows = table.getSelectedRows();
        if (rows == null || rows.length == 0) {
            return;
        }
        // The editor is cancelled, not stopped, so an unfinished edit is thrown away before the
        // row data is read.
        TableCellEditor editor = table.getCellEditor();
        if (editor != null) {
            editor.cancelCellEditing();
        }

        List<SummaryData> summaryDatas = new ArrayList<SummaryData>();
        ArrayList<RowData> rowDatas = new ArrayList<RowData>();
        // Fills both lists from the selected rows. The loop pairs them by index, so entry i of
        // each list must describe the same order.
        ActionHelper.getSelectedSummaryDataAndRowData(rows, (AbstractOmsTableModel) table.getModel(), (ArrayList<SummaryData>) summaryDatas, rowDatas);
        if (summaryDatas.size() == 0 || rowDatas.size() == 0) {
            return;
        }

        // Set from the first order's customer. Each later order is compared to it without regard
        // to case, so "ABC" and "abc" count as one entity.
        String batchEntity = null;
        
        // Starts as null and is updated for each order by FixingTimeHelper.updateEODType, using
        // that order's NZD flag.
        EODType eodType = null;
        
        // Every check in this loop runs before any locking, so a failed check can simply return
        // with nothing to release.
        for (int i = 0; i < summaryDatas.size(); i++) {
            SummaryData summaryData = summaryDatas.get(i);
            RowData rowData = rowDatas.get(i);
            BlotterOrder order = summaryData.getIOrder();
            
            String orderEntity = order.getCustomer();
            if (batchEntity == null) {
                batchEntity = orderEntity;
            }
            else {
                if (!batchEntity.equalsIgnoreCase(orderEntity)) {
                    this.showMessagePopup(DIALOG_TITLE, ALL_ORDERS_MUST_BE_OF_THE_SAME_ENTITY);
                    return;
                }
            }
            
            // An empty string means the order passes. Any other text is shown to the user as the
            // reason it cannot proceed.
            String error = ValidationManager.isAllowedToTradeOnRegVenue(order, orderEntity, null, null);
            if (!error.isEmpty()) {
                ResultsManager.showDialog(error);
                return;
            }

            // The past value date check applies only to mixed dealt orders.
            if (order.isMixedDealtOrder()) {
                if (ValidationManager.isOrderPastValueDate(order)) {
                	showPastValueDateMixedDealtOrder();
                	return;
                }
            }
            
            // On false this method returns without showing anything of its own.
            if (!ResultsManager.validateDealLevelAndMandatoryUDFs(order, rowData, table)) {
                return;
            }
            
            if (!isValidOrderType(order)) {
                this.showMessagePopup(DIALOG_TITLE, MSG_FIXING_CANNOT_BE_USED_FOR_THIS_ORDER_TYPE);
                return;
            }
            
            // Per-order check: an order with no providers at all fails here, before the batch-wide
            // intersection below.
            Set commonProvidersForOrder = summaryData.getCommonProviders();
            if (commonProvidersForOrder.size() == 0) {
                this.showMessagePopup(DIALOG_TITLE, MSG_NO_COMMON_PROVIDERS_FOUND);
                return;
            }
            
            CcyPair ccyPair = order.getCcyPair();
            boolean nzdCcyPair = ccyPair.isNZDCcyPair();
            
            eodType = FixingTimeHelper.updateEODType(eodType, nzdCcyPair);
            
            orders.add(order);
        }

        // Each order can have providers and the batch can still share none. For example, {A, B}
        // and {C} give an empty set, which fails here.
        Set<String> providersCommonToAllOrders = FixingConfigurationDialogHelper.getProvidersCommonToAllOrders(summaryDatas);
        
        if (providersCommonToAllOrders.isEmpty()) {
            this.showMessagePopup(DIALOG_TITLE, MSG_NO_COMMON_PROVIDERS_FOUND);
            return;
        }
        
        // Built from the batch customer, the shared providers, "AUTO" and the folded EOD type. Its
        // menu tree maps provider to fixing type to fixing times.
        FixingConfigurationManager fixingConfigurationManager = new FixingConfigurationManager(batchEntity, providersCommonToAllOrders, "AUTO", eodType);

        Map<String/*provider*/, Map<String/*fixing type*/, Set<FixingTime>>> fixingProviderMenuTree = fixingConfigurationManager.getFixingProviderMenuTree();
        printProviderToFixingTimesMenuTree("Config Fixing Order Action", fixingProviderMenuTree);

        // An empty tree means no shared provider offered any fixing time.
        if (fixingProviderMenuTree.isEmpty()) {
            this.showMessagePopup(DIALOG_TITLE, MSG_NO_PROVIDERS_FOR_ONE_STAGE_FIXING);
            return;
        }
        
        // lock the orders and confirm them for execution
        boolean isLocked = ActionLockerHelper.lockOrdersAndConfirmForExecution(orders);
        if (!isLocked) {
            return;
        }
        // Writes one audit entry per locked order under that order's customer, in the form "System
        // ID = <idKey> Blotter: Fixing Order mode selected."
        orders.forEach(this::updateAuditLog);

        Set<String> providers = fixingProviderMenuTree.keySet();
        // keep only providers supporting the order types in the batch
        Set<String> providersToEnable = FixingConfigurationDialogHelper.getProvidersSupportingOrderTypes(batchEntity, orders, providers, "FirstStage");
        
        // This failure comes after locking, so the orders are unlocked before the message is
        // shown.
        if (providersToEnable.isEmpty()) {
            ActionLockerHelper.unLockAllOrders(orders);
            this.showMessagePopup(DIALOG_TITLE, MSG_NO_PROVIDERS_SUPPORTING_ORDER_TYPES);
            return;
        }
        
        showDialog(DIALOG_TITLE, batchEntity, summaryDatas, fixingConfigurationManager, providersToEnable, eodType);
    }

    /**
     * Compares deal type names. SPOT, FORWARD, SSP and SWAP pass; every other type fails.
     */
    private boolean isValidOrderType(BlotterOrder order) {
        if (!(order.getType().getName().equals(GuiDealType.SPOT.getName()) || order.getType().getName().equals(GuiDealType.FORWARD.getName()) || order.getType().getName().equals(GuiDealType.SSP.getName()) ||
        		order.getType().getName().equals(GuiDealType.SWAP.getName()))) {
            return false;
        }
        return true;
    }

    private void updateAuditLog(final IOrder order) {
        String auditLogOrderIDtext = "System ID = ";
        String auditLogSourceText = "Blotter";
        
        String message = auditLogSourceText + ": Fixing Order mode selected.";
        message = auditLogOrderIDtext + order.getIdKey() + " " + message;

        AuditTrailLogger.log(order.getCustomer(), message);
    }
    
    /**
     * The message is HTML so that the dialog renders the coloured text. The non-breaking spaces
     * pad the end of the line.
     */
    private void showPastValueDateMixedDealtOrder() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("<html><p>");
        stringBuilder.append("<font  color=\"#020080\" size=\"3\">");
        stringBuilder.append("Selected Mixed Dealt order has past value date requirement and cannot be traded.&nbsp;&nbsp;&nbsp;&nbsp;");
        stringBuilder.append("</font>");
        stringBuilder.append("<br>");
        stringBuilder.append("</p></html>");
        
        String messageToShow = stringBuilder.toString();
        
        // -1: default option type, 1: information message type
        OrionOptionPane.showOptionDialog(AltairDesktop.getFrame(), 
                                         messageToShow,
                                         DIALOG_TITLE, 
                                         -1, 
                                         1, 
                                         null, 
                                         null, 
                                         null);
    }

    /**
     * Only the first order in the list is passed to init, so its details seed the panel for the
     * whole batch. The outcome is read afterwards from whichever button flag is set.
     */
    private final void showDialog(String dialogTitle, String batchEntity, List<SummaryData> summaryDataList, FixingConfigurationManager fcm, Set<String> providersToEnable, EODType eodType) {

        FixingOrderConfigPanel fixingOrderConfigPanel = FixingOrderConfigPanel.createInstance(AltairDesktop.getFrame(), batchEntity, eodType);
        fixingOrderConfigPanel.init(fcm, providersToEnable, summaryDataList.get(0).getBlotterOrder());
        
        GuiBlotterFixingOrderDetails guiBlotterFixingOrderDetails = fixingOrderConfigPanel.showDialog(dialogTitle);

        // after saving configuration do not submit
        if (fixingOrderConfigPanel.isSaveButtonClicked()) {
            // Save marks each order as configured and notifies the life-cycle processor one order
            // at a time. The orders are not unlocked in this branch.
            for (SummaryData summaryData : summaryDataList) {
                summaryData.setFixingOrderConfigured(guiBlotterFixingOrderDetails);
                
                BlotterOrder blotterOrder = summaryData.getIOrder();
                FixingRfqLifeCycleProcessor.onFixingOrderConfigured(blotterOrder);
            }
        }
        else if (fixingOrderConfigPanel.isSendButtonClicked()) {
            // The fixing time and its time zone are joined with a single space before the expiry
            // check.
            String localFixingTime = guiBlotterFixingOrderDetails.getFixingTime() + " " + guiBlotterFixingOrderDetails.getFixingTimeZone();
        	
        	// check if fixing time is expired
        	boolean isFixingExpired = FixingTimeHelper.hasFixingExpired(eodType, localFixingTime);
        	
        	// When the time has expired, the orders are unlocked and nothing is marked configured
        	// or submitted.
        	if (isFixingExpired) {
        		ActionLockerHelper.unLockAllOrders(orders);
        		ResultsManager.showDialog(ResultsManager.getErrorMessage(ResultsRepository.m_CODE_FIXING_TIME_EXPIRED));
        		return;
        	}
        	
            // Every order receives the same details object, and then the whole list is submitted
            // in one call.
            for (SummaryData summaryData : summaryDataList) {
                summaryData.setFixingOrderConfigured(guiBlotterFixingOrderDetails);
            }

            FixingRfqLifeCycleProcessor.submitFixingOrdersStraightAfterConfiguration(summaryDataList);
        }
        else if (fixingOrderConfigPanel.isCancelButtonClicked()) {
            // Cancel only releases the locks taken in actionPerformed.
            ActionLockerHelper.unLockAllOrders(orders);
        }
    }
}
