/*
 * Builds the blotter tab for a cross-currency fixing trade from the requirements orders carried by
 * OrderToPlaceInXccyFixingTrade. The private constructor, reached through create, turns the
 * original orders into netted orders. For a recreated batch it copies RFQ state onto each netted
 * order, then loads both lists into the table model and builds the config action, menu bar and
 * commands panel before createPanel. An anonymous listener sends config-panel save and send events
 * to the menu bar for the provider label and then to the commands panel.
 * updateOrderToPlaceInXccyFixingTrade checks whether the selected provider is still offered; if
 * not, it clears the tab title, label, provider and batch details.
 */
package com.mibevo.gui.quickoms.client.ui.fixingunified;

import com.mibevo.gui.interfaces.XccyFixingTabPanel;
import com.mibevo.gui.quickoms.client.functional.RFQPriceHelper;
import com.mibevo.gui.quickoms.client.functional.XccyNetRfqLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.functional.tradingstatemachine.XccyDragable;
import com.mibevo.gui.quickoms.client.ui.fixingunified.configdetails.FixingOrderConfigPanelListener;
import com.mibevo.gui.quickoms.client.ui.orderblotter.RequirementsBlotterPanel;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetGlobalCommadsPanel;
import com.mibevo.gui.quickoms.client.ui.xccynetting.XccyNetUtils;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.XccyBatchOrder;
import com.mibevo.gui.quickoms.utils.OmsTradingUtils;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterFixingOrderDetails;
import com.mibevo.gui.trading.SingletonTabbedPane;
import com.mibevo.shared.quicktrade.RFQOrder;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class XccyFixingRequirementsBlotterTabPanel
		extends RequirementsBlotterPanel
		implements XccyFixingTabPanel, XccyDragable {

	/**
	 * Stored as passed to create and only read back by getCreatedBy.
	 */
	private final String createdBy;
	private final XccyFixingBlotterMenuBar xccyFixingBlotterMenuBar;
	private final XccyNetGlobalCommadsPanel xccyNetGlobalCommadsPanel;
	private final XccyFixingTablePanel xccyFixingTablePanel;
	private final XccyFixingTable xccyFixingTable;
	private final ConfigXccyFixingBatchAction configXccyFixingBatchAction;

	/**
	 * Only way to build this class, since the constructor is private; it forwards both arguments
	 * unchanged.
	 */
	static XccyFixingRequirementsBlotterTabPanel create(
			String createdBy,
			OrderToPlaceInXccyFixingTrade orderToPlaceInXccyFixingTrade) {
		XccyFixingRequirementsBlotterTabPanel xccyFixingRequirementsBlotterTabPanel = new XccyFixingRequirementsBlotterTabPanel(
				createdBy,
				orderToPlaceInXccyFixingTrade);
		return xccyFixingRequirementsBlotterTabPanel;
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when it
	 * is passed to ConfigXccyFixingBatchAction below. Save and send both first show the chosen
	 * provider on the menu bar and then forward the details to the commands panel. The menu bar
	 * null check covers a callback that arrives before that final field is assigned.
	 */
	private FixingOrderConfigPanelListener fixingOrderConfigPanelListener = new FixingOrderConfigPanelListener() {

		@Override
		public void onSaveButtonClicked(GuiBlotterFixingOrderDetails guiBlotterFixingOrderDetails) {
			String selectedFixingProvider = guiBlotterFixingOrderDetails.getFixingProvider();
			if (xccyFixingBlotterMenuBar != null) {
				xccyFixingBlotterMenuBar.setSelectedFixingProvider(selectedFixingProvider);
			}
			xccyNetGlobalCommadsPanel.onSaveButtonClicked(guiBlotterFixingOrderDetails);
		}

		@Override
		public void onSendButtonClicked(GuiBlotterFixingOrderDetails guiBlotterFixingOrderDetails) {
			String selectedFixingProvider = guiBlotterFixingOrderDetails.getFixingProvider();
			if (xccyFixingBlotterMenuBar != null) {
				xccyFixingBlotterMenuBar.setSelectedFixingProvider(selectedFixingProvider);
			}
			xccyNetGlobalCommadsPanel.onSendButtonClicked(guiBlotterFixingOrderDetails);
		}

		@Override
		public void onCancelButtonClicked() {
			//do nothing on cancel button.
		}
	};

	private XccyFixingRequirementsBlotterTabPanel(
			String createdBy,
			OrderToPlaceInXccyFixingTrade orderToPlaceInXccyFixingTrade) {
		this.createdBy = createdBy;

		// (1) Set up table panel, table, and table model:
		xccyFixingTablePanel = new XccyFixingTablePanel();
		// blotterPanel, table, menuBarBlotter and pnCommands are inherited slots that createPanel
		// lays out, so each one must be set before that call.
		this.blotterPanel = xccyFixingTablePanel;
		xccyFixingTable = xccyFixingTablePanel.getTable();
		this.table = xccyFixingTable;
		XccyFixingTableModel xccyFixingTableModel = xccyFixingTable.getModel();

		//The original orders.
		List<BlotterOrder> requirementsBlotterOrders = orderToPlaceInXccyFixingTrade.getRequirementsBlotterOrders();

		// The recreate loop pairs original order i with netted order i, so it relies on this list
		// being aligned by index with the originals and at least as long.
		List<BlotterOrder> xccyNetOrders = XccyNetUtils.getOrdersForXccyNetting(requirementsBlotterOrders);

		if (orderToPlaceInXccyFixingTrade.isRecreatingBatch()) {
			int nOrders = requirementsBlotterOrders.size();
			for (int i = 0; i < nOrders; i++) {
				BlotterOrder requirementsBlotterOrder = requirementsBlotterOrders.get(i);
				BlotterOrder xccyFixingOrder = xccyNetOrders.get(i);
				// Carries each original order's RFQ life-cycle state, MibeVo id, and RFQ with
				// quotes onto its netted counterpart, then recomputes that order's prices.
				int rfqLifeCycleState = requirementsBlotterOrder.getRFQLifeCycleState();
				xccyFixingOrder.setRFQLifeCycleState(rfqLifeCycleState);

				String rfqOrderMibeVoId = requirementsBlotterOrder.getRfqOrderMibeVoId();
				xccyFixingOrder.setRfqOrderMibeVoId(rfqOrderMibeVoId);
				OmsTradingUtils.populateIOrder(xccyFixingOrder);

				//copy the RFQ order with its quotes and update the prices.
				RFQOrder rfqOrderwithQuotes = requirementsBlotterOrder.getNewRfqPriceRfqOrder();
				xccyFixingOrder.setNewRfqPriceRfqOrder(rfqOrderwithQuotes);
				RFQPriceHelper.updateBlotterOrderPrices(xccyFixingOrder);
			}
		}
		// Loaded after the recreate loop, so the model gets the netted orders with their copied
		// state and recomputed prices.
		xccyFixingTableModel.setOriginalAndActualOrdersForFixingTrade(requirementsBlotterOrders, xccyNetOrders);
		//update the requirement status of the original orders.
		XccyNetUtils.updateRequirements(
				requirementsBlotterOrders,
				4,
				-1);


		// Save and send from the config panel reach the listener above through this action.
		configXccyFixingBatchAction = new ConfigXccyFixingBatchAction(
				orderToPlaceInXccyFixingTrade,
				fixingOrderConfigPanelListener);

		// Set up menu bar panel:
		this.xccyFixingBlotterMenuBar = new XccyFixingBlotterMenuBar(xccyFixingTablePanel, configXccyFixingBatchAction);		
		this.menuBarBlotter = xccyFixingBlotterMenuBar;

		// Needs the menu bar to exist already: the model is given the menu bar's listener, to
		// report when the batch submit date is defined.
		TradeDateDefinedListener fixingBatchSubmitDateDefinedListener = xccyFixingBlotterMenuBar.getFixingBatchSubmitDateDefinedListener();
		xccyFixingTableModel.setFixingBatchSubmitDateDefinedListener(fixingBatchSubmitDateDefinedListener);


		// Uses the inherited blotterTableListener so the base panel hears changes to this table's
		// model.
		xccyFixingTable.getModel().addBlotterTableListener(blotterTableListener);

		// Set up command buttons panel:
		xccyNetGlobalCommadsPanel = new XccyNetGlobalCommadsPanel(xccyFixingTable);

		this.pnCommands = xccyNetGlobalCommadsPanel;
		// Called only after all four inherited slots have been assigned.
		createPanel();

		// A new batch stops here and keeps the provider label the menu bar was built with.
		if (!orderToPlaceInXccyFixingTrade.isRecreatingBatch()) {
			return;
		}

		//if batch was recreated, then populate the menu buttons properly.
		BlotterOrder aBlotterOrderFromTheList = requirementsBlotterOrders.get(0);
		GuiBlotterFixingOrderDetails guiBlotterFixingOrderDetails = aBlotterOrderFromTheList.getFixingOrderDetails();
		String selectedFixingProvider = guiBlotterFixingOrderDetails.getFixingProvider();
		xccyFixingBlotterMenuBar.setSelectedFixingProvider(selectedFixingProvider);
	}

	/**
	 * Called with a new trade object when the provider choices change. After passing the object to
	 * the config action, it leaves the tab as it is only if the batch's provider is non-null,
	 * non-empty and a key of the new menu tree. For example, provider X with keys {X, Y} returns
	 * early, while a blank provider resets title, label, provider and batch details.
	 */
	public void updateOrderToPlaceInXccyFixingTrade(OrderToPlaceInXccyFixingTrade orderToPlaceInXccyFixingTrade) {
		//(1) First update orderToPlaceInXccyFixingTrade object inside the ConfigXccyFixingBatchAction;
		configXccyFixingBatchAction.updateOrderToPlaceInXccyFixingTrade(orderToPlaceInXccyFixingTrade);
		//(2) check whether currently selected provider exists in the updated list of providers.
		XccyFixingTableModel xccyFixingTableModel = xccyFixingTable.getModel();
		XccyBatchOrder xccyBatchOrder = xccyFixingTableModel.getXccyBatchOrder();
		String currentlySelectedProvider = xccyBatchOrder.getXccyNetCapableProvider();

		Map fixingProviderMenuTree = orderToPlaceInXccyFixingTrade.getFixingProviderMenuTree();

		// An empty menu tree makes this check fail, so the reset runs even when a provider is
		// selected.
		if (currentlySelectedProvider != null && !currentlySelectedProvider.isEmpty() && !fixingProviderMenuTree.isEmpty()) {
			Set<String> fixingTradeProviders = new HashSet<>(fixingProviderMenuTree.keySet());
			if (fixingTradeProviders.contains(currentlySelectedProvider)) {
				return;
			}
		}
		//(3) if current provider does not exist, then the tab title should be removed.

		SingletonTabbedPane.removeTitle(this);

		//(4) menu bar panel on teh table should now show that no fixing providers is selected.
		if (xccyFixingBlotterMenuBar != null) {
			// Passing null makes the button show the "Select Fixing" placeholder.
			xccyFixingBlotterMenuBar.setSelectedFixingProvider(null);
		}
		//(5) Set XccyBatchOrder to be not XccyNetCapable.
		XccyNetRfqLifeCycleProcessor.getInstance().onProviderReselected(xccyFixingTableModel, "");
		xccyBatchOrder.setGuiBlotterFixingOrderDetails(null);

		//(6) reset the batch id and the fixing label.
		xccyNetGlobalCommadsPanel.resetBatchIdAndFixingLabel();
	}

	@Override
	public final XccyFixingTable getTable() {
		return xccyFixingTable;
	}

	public final String getCreatedBy() {
		return createdBy;
	}

	/**
	 * Delegates disconnect cleanup to the menu bar first and then to the table panel.
	 */
	@Override
	public final void doCleanupOnDisconnect() {
		if (xccyFixingBlotterMenuBar != null) {
			xccyFixingBlotterMenuBar.doCleanupOnDisconnect();
		}
		if (xccyFixingTablePanel != null) {
			xccyFixingTablePanel.doCleanupOnDisconnect();
		}
	}
}
