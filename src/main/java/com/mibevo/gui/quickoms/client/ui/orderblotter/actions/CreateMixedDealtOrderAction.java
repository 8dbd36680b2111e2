/*
 * Validates the rows selected in the order blotter and, when they pass, asks the server to net
 * their requirements into one Mixed Dealt order. isAllowed filters the selected orders, fills
 * ordersToSubmit and requirementsToSubmit, and sets the mix flags. It then hands a partly built
 * HTML message to createThirdStepMessage, which applies the combination rules and may ask the user
 * to confirm; any rejection shows a dialog and clears the collections. exec depends on a
 * successful isAllowed because it reads the first collected requirement: it computes the leg
 * amounts, marks the parent orders in progress and submits the request with this action as
 * callback. success, failure and timeout release those orders and clear the collections, and
 * success also attaches the average indicative quotes captured in exec to the new order's
 * requirements.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.component.OrionOptionPane;
import com.mibevo.gui.component.data.CcyPair;
import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.data.AverageIndicativeQuote;
import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.functional.RequestProcessor;
import com.mibevo.gui.quickoms.client.functional.ServiceExecutionEvent;
import com.mibevo.gui.quickoms.client.functional.mxd.MixedDealtOrderUpdater;
import com.mibevo.gui.quickoms.client.ui.components.functional.BasicAsynchronousServerAction;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ValidationManager;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTableModel;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBuySell;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.ServerData;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.ServerResponse;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.service.rfq.audittrail.AuditTrailLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.table.TableCellEditor;

/**
 * A specific <code>BasicAsynchronousServerAction</code> capable of creating Mixed Dealt order.
 */
public final class CreateMixedDealtOrderAction extends BasicAsynchronousServerAction implements ActionManagerFreeAction {

	/**
	 * Logs skipped in-progress orders and the outcome of each server response.
	 */
	private static final Logger logger = Logger.getLogger(CreateMixedDealtOrderAction.class.getName());

	/**
	 * Title of the informational dialogs that explain why a selection is rejected; the leading
	 * spaces are part of the shown title.
	 */
	private static final String MESSAGE_DIALOG_TITLE = "  Create Mixed Dealt Order Info Message";
	/**
	 * Title of the dialogs that ask the user to confirm a partial submission or to retry after
	 * entering rates.
	 */
	private static final String CONFORMATION_DIALOG_TITLE = "  Create Mixed Dealt Order Confirmation";

	/**
	 * One real-time manager shared by every instance of this action; success() pushes the created
	 * order to it.
	 */
	private static final OMSRealTimeManager omsRealTimeManager = OMSRealTimeManager.getInstance();

	/**
	 * Supplies the selected orders; exec() also cancels any cell edit in progress on it.
	 */
	private BlotterTable blotterTable;
	private BlotterTableModel blotterTableModel;
	/**
	 * Read once when the action is built, so a later change of super-user status does not affect
	 * this instance. In super-user mode every accepted order must share the first accepted order's
	 * entity.
	 */
	private boolean superUserMode = RefPrefDataUtils.isSuperUser();
	/**
	 * Reused buffer for every HTML dialog message. Each message starts by emptying it, and
	 * isAllowed() leaves a partly built message in it for createThirdStepMessage() to finish.
	 */
	private StringBuilder stringBuilder = new StringBuilder();
	/**
	 * All requirements of the accepted orders, in selection order. isAllowed() fills it, exec()
	 * reads it, and it is cleared on rejection, on cancel and on any server response. Its first
	 * entry supplies the currency pair and the reference NDF fixing date.
	 */
	private final List<IRequirement> requirementsToSubmit = new ArrayList<IRequirement>();
	/**
	 * Accepted orders; only its size is used, to count ignored orders and to require at least two.
	 */
	private final List<IOrder> ordersToSubmit = new ArrayList<IOrder>();
	// Constituent orders marked as in progress while the Mixed Dealt order is being created
	private final Set<BlotterOrder> setOfConstituentOrders = new HashSet<BlotterOrder>();
	/**
	 * Average indicative quote per value date, taken in exec() from the updater that computed the
	 * amounts, so success() can set the matching quote on each created requirement.
	 */
	private Map<Date, AverageIndicativeQuote> valueDateToAverageIqMap;

	/**
	 * Set in isAllowed() when an allocation of a later accepted order has a currency pair other
	 * than the reference allocation's.
	 */
	private boolean selectedOrdersHaveDifferentCcyPair;
	/**
	 * Set when a later allocation's dealt currency differs from the reference allocation's; a
	 * Mixed Dealt order requires this to be true.
	 */
	private boolean selectedOrdersHaveDifferentDealtCcy;
	/**
	 * Together with the next flag it detects a selection that mixes NDF and non-NDF orders; on its
	 * own it switches on the fixing date check.
	 */
	private boolean anySelectedOrderIsNdf;
	private boolean anySelectedOrderIsNotNdf;
	/**
	 * Can only become true when the server uses the net-by-direction rule and a later allocation's
	 * buy/sell differs from the reference allocation's.
	 */
	private boolean selectedOrdersMixBuyAndSellRequirements;

	/**
	 * Construct an Action for creating Mixed Dealt order.
	 *
	 * @param blotterTable table containing the orders.
	 */
	CreateMixedDealtOrderAction(AbstractOmsTable blotterTable) {

		// The name passed to the base action is the menu text.
		super("Create Mixed Dealt Order");

		// The casts assume a BlotterTable backed by a BlotterTableModel; any other table type
		// throws ClassCastException here, at construction.
		this.blotterTable = (BlotterTable)blotterTable;
		this.blotterTableModel = (BlotterTableModel)blotterTable.getModel();
	}

	/**
	 * This method returns false if table does not exist, no row is selected,
	 * or the selected orders cannot be netted into a Mixed Dealt order.
	 *
	 * @return true, if the "Create Mixed Dealt Order" context menu is enabled.
	 */
	@Override
	public final boolean isAllowed() {
		// Without a table there is no selection to check, so nothing is allowed and no dialog is
		// shown.
		if (blotterTable == null) {
			return false;
		}

		// Get the selected row number
		int[] selectedRows = blotterTable.getSelectedRows();

		// At least one selected row is expected
		if (selectedRows.length <= 0) {
			// An empty selection is refused silently.
			return false;
		}

		// Results of a previous call are discarded before collecting again, because both lists are
		// fields that exec() also reads.
		ordersToSubmit.clear();
		requirementsToSubmit.clear();

		// Get selected orders
		List<BlotterOrder> selectedOrders = ActionHelper.getSelectedOrders(blotterTable);

		// The first order that passes every filter becomes the reference. Its first allocation
		// gives the currency pair, dealt currency and direction that each later allocation is
		// compared with, and its customer is the entity a super user must keep to.
		IOrder firstValidForNettingOrder = null;
		IRequirement firstValidForNettingAllocation = null;
		String firstSelectedEntity = "";
		// Read on every call, so the direction rule follows the current server setting.
		boolean userSelectedPreferenceNetByDirection = RefPrefDataUtils.serverUsesNetByDirectionNettingRule();
		// These flags are fields because createThirdStepMessage() reads them; resetting them here
		// keeps an earlier selection from leaking into this one.
		selectedOrdersHaveDifferentCcyPair = false;
		selectedOrdersHaveDifferentDealtCcy = false;
		anySelectedOrderIsNdf = false;
		anySelectedOrderIsNotNdf = false;
		selectedOrdersMixBuyAndSellRequirements = false;
		boolean selectedOrdersBelongToDifferentEntity = false;

		// Counters and flags
		int nOfOrderUsersDoNotHaveMixedDealtRole = 0;
		// Each counter backs one reason line in the report of ignored orders, and a line appears
		// only when its counter is non-zero.
		int nOfOrOrderUsersDoNotHaveExecutorRole = 0;
		int nOfOrdersThatAreNotInReadyState = 0;
		int nOfMixedDealtOrders = 0;
		int nOfOrdersThatAreInternal = 0;
		int nOfOrdersThatAreUnderOtherOperation = 0;
		int nOfOrdersThatAreUnderTradingOperation = 0;
		int nOfOrdersWhoseRequirementsAreLinkedToInternalRequirements = 0;
		int nOrderWithPastValueDate = 0;
		int nOfConstituentOrdersAtSecondStage = 0;
		int nOfConstituentOrdersWithInvalidUDFs = 0;

		// Cleanup string buffer
		int fontSize = 3;

		// Empties the shared buffer before this call builds any message.
		stringBuilder.delete(0, stringBuilder.length());

		for (BlotterOrder selectedOrder : selectedOrders) {

			// Null entries are skipped without a counter, so they count as ignored but no reason
			// line names them.
			if (selectedOrder == null) {
				continue;
			}


			// Check if the Default Break Account attribute is set at the entity level
			boolean hasDefaultBreakAccount = RefPrefDataUtils.hasDefaultBreakAccount(selectedOrder.getCustomer());

			// Unlike the other checks, this one rejects the whole selection at once. The first
			// order whose customer lacks a Default Break Account shows a dialog and ends the call,
			// even if a later filter would have dropped that order anyway.
			if (!hasDefaultBreakAccount) {
				stringBuilder.append("<html><p>");
				stringBuilder.append("<font  color=\"#020080\" size=\"" + fontSize + "\">");
				stringBuilder.append("The entity&nbsp;&nbsp;");
				stringBuilder.append("<font  color=\"#0010DD\" size=\"" + fontSize + "\">");
				stringBuilder.append(" \"" + selectedOrder.getCustomer() + "\"");
				stringBuilder.append("</font>");
				stringBuilder.append("<font color=\"#020080\" size=\"" + fontSize + "\">");
				stringBuilder.append("&nbsp;&nbsp;of selected order(s)&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("<br>does not have Default Break Account.&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("<br><br>Entity must have Default Break Account set by Administrator.&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("<br>Please reselect.&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("</font>");
				stringBuilder.append("<br>");
				stringBuilder.append("</p></html>");

				String messageToShow = stringBuilder.toString();

				OrionOptionPane.showOptionDialog(AltairDesktop.getFrame(), messageToShow, MESSAGE_DIALOG_TITLE, -1,
						1, null, null, null);

				// All three collections are cleared on every rejection so that exec() and the
				// callbacks never work on a rejected selection.
				ordersToSubmit.clear();
				requirementsToSubmit.clear();
				setOfConstituentOrders.clear();

				return false;
			}

			// Obtain all the allocations under the order
			List<IRequirement> allocations = selectedOrder.getRequirementsList();

			// If there are no allocations, ignore it
			if (allocations.size() == 0) {
				// Orders without allocations are skipped silently, like nulls. This also
				// guarantees that every accepted order adds at least one requirement.
				continue;
			}

			// Past value date order cannot be netted - ignore this order
			if (ValidationManager.isOrderPastValueDate(selectedOrder)) {
				// Ignore the selected order
				nOrderWithPastValueDate++;
				// The filters run in a fixed order, and a skipped order is counted only under the
				// first reason it hits. The reason counts therefore add up to no more than the
				// number of ignored orders.
				continue;
			}

			// The Mixed Dealt order cannot be included in creation of another Mixed Dealt order
			if (selectedOrder.isMixedDealtOrder()) {
				// Ignore the selected order
				nOfMixedDealtOrders++;
				continue;
			}

			// The constituent orders used to subdeal allocations of Mixed Dealt order cannot be used in netting
			if (selectedOrder.isConstituentOrderAtSecondStage()) {
				// Ignore the selected order
				nOfConstituentOrdersAtSecondStage++;
				continue;
			}

			// The order with invalid deal level UDFs cannot be included in netting
			if (ValidationManager.orderHasInvalidDealLevelUDFs(selectedOrder)) {
				// Ignore the selected order
				nOfConstituentOrdersWithInvalidUDFs++;
				continue;
			}

			// If order is being traded right now, disregard it
			if (selectedOrder.isTrading()) {
				// Trading is checked before ready state, so an order that is both trading and not
				// ready is reported as trading.
				nOfOrdersThatAreUnderTradingOperation++;
				continue;
			}

			// If the order is not ready, it should be ignored
			if (!selectedOrder.getStatus().isReady()) {
				nOfOrdersThatAreNotInReadyState++;
				continue;
			}

			// If order is Internal, it should be ignored
			if (selectedOrder.isInternal()) {
				nOfOrdersThatAreInternal++;
				continue;
			}
			// If order is in Progress (a server interaction is being carried out), it should be ignored
			else if (selectedOrder.isInProgress()) {
				// Only this filter logs, and it names the order's id key.
				logger.info("From isAllowed(): The order " + selectedOrder.getIdKey() + " is in progress, ignored removed.");
				nOfOrdersThatAreUnderOtherOperation++;
				continue;
			}

			// The customer is the entity whose sub-roles are checked and, in super-user mode, the
			// value compared with the first accepted entity.
			String entity = selectedOrder.getCustomer();

			// Check if the Mixed Dealt sub-role is present for the entity governing the Selected Order
			boolean userHasMixedDealtSubRole = QtRefPrefDataUtils.hasMixedDealtSubRole(entity);

			// Both role checks are made per entity, so in one selection some orders can pass while
			// others fail.
			if (!userHasMixedDealtSubRole) {
				nOfOrderUsersDoNotHaveMixedDealtRole++;
				continue;
			}

			// Check if the Executor sub-role is present for the entity governing the Selected Order
			boolean userHasExecutorSubRole = QtRefPrefDataUtils.hasExecutorSubRole(entity);

			if (!userHasExecutorSubRole) {
				nOfOrOrderUsersDoNotHaveExecutorRole++;
				continue;
			}

			// Check if order is of NDF type
			if (selectedOrder.isNdfType()) {
				// The NDF flags are set before the linked-to-internal check below. An order
				// skipped there still counts toward the NDF/non-NDF mix and can switch on the
				// fixing date check.
				anySelectedOrderIsNdf = true;
			} else {
				anySelectedOrderIsNotNdf = true;
			}

			// Check if Selected Order is External and its Requirements Linked To Internal Requirement
			if (selectedOrder.isExternalLinkedToInternal()) {
				nOfOrdersWhoseRequirementsAreLinkedToInternalRequirements++;
				continue;
			}

			// Do we have first Valid For Netting Order?
			if (firstValidForNettingOrder == null) {

				// Not yet, this one becomes the first
				firstValidForNettingOrder = selectedOrder;
				// The reference order's requirements go in without comparison, so each later order
				// is measured against its first allocation only.
				firstSelectedEntity = firstValidForNettingOrder.getCustomer();

				// And we have to add it, because at that moment it is valid for netting
				ordersToSubmit.add(selectedOrder);

				// Obtain all the allocations under the order
				List<IRequirement> requirements = selectedOrder.getRequirementsList();
				// Index 0 exists because orders with no allocations were skipped above.
				firstValidForNettingAllocation = requirements.get(0);

				// Add all the allocations to set of the allocations to submit, since those are valid for netting
				requirementsToSubmit.addAll(requirements);

				// Skips the entity and allocation comparisons for the reference order itself.
				continue;
			}

			// Entity names are compared ignoring case, so "abc" and "ABC" count as the same
			// entity. Non-super users skip this check entirely. The flag it sets aborts the whole
			// selection after the loop.
			if (superUserMode && !firstSelectedEntity.equalsIgnoreCase(entity)) {

				// SuperUser can mix netting orders only from one entity
				selectedOrdersBelongToDifferentEntity = true;
				continue;
			}

			// Each allocation of the current order is compared with the reference allocation. The
			// flags only ever change from false to true, so one mismatch anywhere sets a flag for
			// the whole selection.
			CcyPair firstAllocationCcyPair = firstValidForNettingAllocation.getCcyPairInstance();
			int firstAllocationDealtCcy =    firstValidForNettingAllocation.getDealtCcy();

			for (IRequirement allocation : allocations) {
				CcyPair currentAllocationCcyPair = allocation.getCcyPairInstance();

				if (!currentAllocationCcyPair.isSameCcyPair(firstAllocationCcyPair)) {
					selectedOrdersHaveDifferentCcyPair = true;
				}

				// Direction is compared only under net-by-direction; otherwise Buy and Sell
				// allocations may be mixed.
				if (userSelectedPreferenceNetByDirection) {
					GuiBuySell firstAllocationBuySell =   firstValidForNettingAllocation.getBuySell();
					GuiBuySell currentAllocationBuySell = allocation.getBuySell();

					if (currentAllocationBuySell != firstAllocationBuySell) {
						selectedOrdersMixBuyAndSellRequirements = true;
					}
				}

				int currentAllocationDealtCcy = allocation.getDealtCcy();
				// The compound OR keeps the flag true once any allocation has shown a different
				// dealt currency.
				selectedOrdersHaveDifferentDealtCcy |= firstAllocationDealtCcy != currentAllocationDealtCcy;
			}

			// All of the order's requirements are taken, even after a mismatch, because mismatches
			// are reported later from the flags.
			List<IRequirement> approvedAllocations = selectedOrder.getRequirementsList();

			ordersToSubmit.add(selectedOrder);

			// Add all the approved allocations to set of the allocations to submit, since those are valid for netting
			requirementsToSubmit.addAll(approvedAllocations);
		}


		//
		// Now, perform some checks on pass 1
		//

		stringBuilder.delete(0, stringBuilder.length());

		// A super user's cross-entity selection is rejected before the ignored-order report, so
		// that report is never shown for it.
		if (selectedOrdersBelongToDifferentEntity) {
			stringBuilder.append("<html><p>");
			stringBuilder.append("<font  color=\"#020080\" size=\"" + fontSize + "\">");
			stringBuilder.append("Selected orders belong to different entities.&nbsp;&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("<br><br>Mixed Dealt order cannot be created from orders that belong to different entities.&nbsp;&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("<br>Please reselect.&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("</font>");
			stringBuilder.append("<br>");
			stringBuilder.append("</p></html>");

			String messageToShow = stringBuilder.toString();

			OrionOptionPane.showOptionDialog(AltairDesktop.getFrame(), messageToShow, MESSAGE_DIALOG_TITLE, -1,
					1, null, null, null);

			ordersToSubmit.clear();
			requirementsToSubmit.clear();
			setOfConstituentOrders.clear();

			return false;
		}

		//
		// Report the ignored orders, if any, and check if at least two orders left
		//

		if (ordersToSubmit.size() != selectedOrders.size()) {

			// A difference between the selected and accepted counts means some orders were
			// ignored. The report opens the HTML here, and createThirdStepMessage() finishes it.
			stringBuilder.append("<html><p>");
			stringBuilder.append("<font  color=\"#020080\" size=\"" + fontSize + "\">");

			stringBuilder.append("<font  color=\"#EEEEEE\" size=\"" + fontSize + "\">");
			// With 5 selected and 3 accepted, the text reads "2 of 5 selected orders are not
			// appropriate".
			stringBuilder.append(selectedOrders.size() - ordersToSubmit.size());
			stringBuilder.append("&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("</font>");
			stringBuilder.append("<font color=\"#020080\" size=\"" + fontSize + "\">");
			stringBuilder.append("of");
			stringBuilder.append("</font>");
			stringBuilder.append("<font  color=\"#EEEEEE\" size=\"" + fontSize + "\">");
			stringBuilder.append("&nbsp;&nbsp;&nbsp;");
			stringBuilder.append(selectedOrders.size());
			stringBuilder.append("&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("</font>");
			stringBuilder.append("<font color=\"#020080\" size=\"" + fontSize + "\">");

			// The singular wording is used only when exactly one order was ignored.
			if (selectedOrders.size() - ordersToSubmit.size() == 1) {
				stringBuilder.append("selected orders is not appropriate for creation of Mixed Dealt order.&nbsp;&nbsp;&nbsp;&nbsp;");
			} else {
				stringBuilder.append("selected orders are not appropriate for creation of Mixed Dealt order.&nbsp;&nbsp;&nbsp;&nbsp;");
			}

			stringBuilder.append("<br><br>Reason:&nbsp;&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("</font>");

			// Reason lines follow in this fixed order, each with its count.
			if (nOfOrderUsersDoNotHaveMixedDealtRole != 0) {
				stringBuilder.append("<br>");
				stringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("\u2022");
				stringBuilder.append("</font>");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("&nbsp;&nbsp;");
				stringBuilder.append("User does not have Mixed Dealt Netting role: &nbsp;&nbsp;&nbsp;" + nOfOrderUsersDoNotHaveMixedDealtRole);
				stringBuilder.append("</font>");
			}

			if (nOfOrOrderUsersDoNotHaveExecutorRole != 0) {
				stringBuilder.append("<br>");
				stringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("\u2022");
				stringBuilder.append("</font>");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("&nbsp;&nbsp;");
				stringBuilder.append("User does not have Executor role: &nbsp;&nbsp;&nbsp;" + nOfOrOrderUsersDoNotHaveExecutorRole);
				stringBuilder.append("</font>");
			}

			if (nOfMixedDealtOrders != 0) {
				stringBuilder.append("<br>");
				stringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("\u2022");
				stringBuilder.append("</font>");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("&nbsp;&nbsp;");
				stringBuilder.append("Existing Mixed Deal order(s): &nbsp;&nbsp;&nbsp;" + nOfMixedDealtOrders);
				stringBuilder.append("</font>");
			}

			if (nOfConstituentOrdersAtSecondStage != 0) {
				stringBuilder.append("<br>");
				stringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("\u2022");
				stringBuilder.append("</font>");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("&nbsp;&nbsp;");
				stringBuilder.append("Mixed Deal Constituent order(s) at second stage: &nbsp;&nbsp;&nbsp;" + nOfConstituentOrdersAtSecondStage);
				stringBuilder.append("</font>");
			}

			if (nOfConstituentOrdersWithInvalidUDFs != 0) {
				stringBuilder.append("<br>");
				stringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("\u2022");
				stringBuilder.append("</font>");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("&nbsp;&nbsp;");
				stringBuilder.append("Order(s) with invalid UDF fields: &nbsp;&nbsp;&nbsp;" + nOfConstituentOrdersWithInvalidUDFs);
				stringBuilder.append("</font>");
			}

			if (nOfOrdersThatAreUnderTradingOperation != 0) {
				stringBuilder.append("<br>");
				stringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("\u2022");
				stringBuilder.append("</font>");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("&nbsp;&nbsp;");
				stringBuilder.append("Order(s) in trading state: &nbsp;&nbsp;&nbsp;" + nOfOrdersThatAreUnderTradingOperation);
				stringBuilder.append("</font>");
			}

			if (nOfOrdersThatAreNotInReadyState != 0) {
				stringBuilder.append("<br>");
				stringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("\u2022");
				stringBuilder.append("</font>");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("&nbsp;&nbsp;");
				stringBuilder.append("Order(s) not in \"Ready\" state: &nbsp;&nbsp;&nbsp;" + nOfOrdersThatAreNotInReadyState);
				stringBuilder.append("</font>");
			}

			if (nOrderWithPastValueDate != 0) {
				stringBuilder.append("<br>");
				stringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("\u2022");
				stringBuilder.append("</font>");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("&nbsp;&nbsp;");
				stringBuilder.append("Order(s) with past value date: &nbsp;&nbsp;&nbsp;" + nOrderWithPastValueDate);
				stringBuilder.append("</font>");
			}

			if (nOfOrdersThatAreInternal != 0) {
				stringBuilder.append("<br>");
				stringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("\u2022");
				stringBuilder.append("</font>");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("&nbsp;&nbsp;");
				stringBuilder.append("Internal order(s): &nbsp;&nbsp;&nbsp;" + nOfOrdersThatAreInternal);
				stringBuilder.append("</font>");
			}

			if (nOfOrdersWhoseRequirementsAreLinkedToInternalRequirements != 0) {
				stringBuilder.append("<br>");
				stringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("\u2022");
				stringBuilder.append("</font>");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("&nbsp;&nbsp;");
				stringBuilder.append("External Order(s) Linked to Internal: &nbsp;&nbsp;&nbsp;" + nOfOrdersWhoseRequirementsAreLinkedToInternalRequirements);
				stringBuilder.append("</font>");
			}

			if (nOfOrdersThatAreUnderOtherOperation != 0) {
				stringBuilder.append("<br>");
				stringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("\u2022");
				stringBuilder.append("</font>");
				stringBuilder.append("<font  color=\"#0010DD\">");
				stringBuilder.append("&nbsp;&nbsp;");
				stringBuilder.append("Order(s) under other operation(s): &nbsp;&nbsp;&nbsp;" + nOfOrdersThatAreUnderOtherOperation);
				stringBuilder.append("</font>");
			}

			// Blank lines separate the report from the verdict appended next.
			stringBuilder.append("<br><br>");

			// Passing true makes the next step word its messages in terms of the other orders and,
			// if every rule passes, ask for confirmation.
			return createThirdStepMessage(stringBuilder, true);
		}

		// With nothing ignored, the paragraph is opened here instead, because the report that
		// would have opened it was skipped.
		stringBuilder.append("<html><p>");
		return createThirdStepMessage(stringBuilder, false);
	}


	/**
	 * Finishes the message begun in isAllowed() by applying the combination rules in this order:
	 * at least two orders, one currency pair, differing dealt currencies, no NDF/non-NDF mix, one
	 * NDF fixing date, and one direction when required. The first rule that fails appends its
	 * text, closes the HTML, shows the dialog, clears the collections and returns false. When
	 * every rule passes, it asks for confirmation only if orders were ignored.
	 */
	private boolean createThirdStepMessage(StringBuilder stringBuilder, boolean thereAreIgnoredOrders) {

		int fontSize = 3;

		//
		// Do we have at least two orders to submit?
		//

		if (ordersToSubmit.size() < 2) {
			stringBuilder.append("<font  color=\"#020080\" size=\"" + fontSize + "\">");

			// An empty requirement list means no order was accepted. Otherwise exactly one was,
			// since each accepted order adds at least one requirement. With 3 selected and 1
			// accepted, the "only one selected order" text is shown.
			if (requirementsToSubmit.size() == 0) {
				// The wording tells apart orders dropped by the filters from a selection in which
				// none met the criteria.
				if (thereAreIgnoredOrders) {
					stringBuilder.append("There are no other selected orders that could be considered for Mixed Dealt order.&nbsp;&nbsp;&nbsp;&nbsp;");

				} else {
					stringBuilder.append("None of selected orders meet netting into Mixed Dealt order criteria.&nbsp;&nbsp;&nbsp;&nbsp;");
				}
			} else {
				stringBuilder.append("There is only one selected order that could be netted into Mixed Dealt order.&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("<br>But at least two orders required.&nbsp;&nbsp;");
			}

			stringBuilder.append("<br>Please reselect.&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("</font>");
			stringBuilder.append("<br>");
			stringBuilder.append("</p></html>");

			String messageToShow = stringBuilder.toString();

			OrionOptionPane.showOptionDialog(AltairDesktop.getFrame(), messageToShow, MESSAGE_DIALOG_TITLE, -1,
					1, null, null, null);

			ordersToSubmit.clear();
			requirementsToSubmit.clear();
			setOfConstituentOrders.clear();

			return false;
		}


		//
		// Now, perform the next pile of checks on pass 2, verifying CCY Pair
		//

		if (selectedOrdersHaveDifferentCcyPair) {

			// Rejected when any later allocation's pair differed from the reference allocation's.
			stringBuilder.append("<font  color=\"#020080\" size=\"" + fontSize + "\">");

			if (thereAreIgnoredOrders) {
				stringBuilder.append("Other selected orders have different CCY pairs.&nbsp;&nbsp;&nbsp;&nbsp;");
			} else {
				stringBuilder.append("Selected orders have different CCY pairs.&nbsp;&nbsp;&nbsp;&nbsp;");
			}

			stringBuilder.append("<br><br>All selected orders must be of same currency pair.&nbsp;&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("<br>Please reselect.&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("</font>");
			stringBuilder.append("<br>");
			stringBuilder.append("</p></html>");

			String messageToShow = stringBuilder.toString();

			OrionOptionPane.showOptionDialog(AltairDesktop.getFrame(), messageToShow, MESSAGE_DIALOG_TITLE, -1,
					1, null, null, null);

			ordersToSubmit.clear();
			requirementsToSubmit.clear();
			setOfConstituentOrders.clear();

			return false;
		}


		//
		// Now, perform the next pile of checks on pass 3, Dealt Ccy
		//

		if (!selectedOrdersHaveDifferentDealtCcy) {

			// The test is inverted on purpose: a Mixed Dealt order needs at least one differing
			// dealt currency, so a selection in which every compared allocation matches the
			// reference is rejected.
			stringBuilder.append("<font  color=\"#020080\" size=\"" + fontSize + "\">");

			if (thereAreIgnoredOrders) {
				stringBuilder.append("All other selected orders have same dealt currency.&nbsp;&nbsp;&nbsp;&nbsp;");
			} else {
				stringBuilder.append("All selected orders have same dealt currency.&nbsp;&nbsp;&nbsp;&nbsp;");
			}

			stringBuilder.append("<br><br>Selected orders must contain at least");
			stringBuilder.append(" one order with different dealt currency&nbsp;&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("<br> from the other selected orders.&nbsp;&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("<br>Please reselect.&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("</font>");
			stringBuilder.append("<br>");
			stringBuilder.append("</p></html>");

			String messageToShow = stringBuilder.toString();

			OrionOptionPane.showOptionDialog(AltairDesktop.getFrame(), messageToShow, MESSAGE_DIALOG_TITLE, -1, 1, null, null, null);

			ordersToSubmit.clear();
			requirementsToSubmit.clear();
			setOfConstituentOrders.clear();

			return false;
		}


		//
		// Now, perform the next pile of checks on pass 4,  NDF vs Non-NDF
		//

		if (anySelectedOrderIsNdf  && anySelectedOrderIsNotNdf) {

			// Both flags are true only when the loop saw orders of both kinds.
			stringBuilder.append("<font  color=\"#020080\" size=\"" + fontSize + "\">");

			if (thereAreIgnoredOrders) {
				stringBuilder.append("Other selected orders are of both non NDF and NDF type.&nbsp;&nbsp;&nbsp;&nbsp;");
			} else {
				stringBuilder.append("Selection has orders of both non NDF and NDF type.&nbsp;&nbsp;&nbsp;&nbsp;");
			}

			stringBuilder.append("<br><br>The Mixed Dealt order cannot mix non NDF and NDF types.&nbsp;&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("<br>Please reselect.&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("</font>");
			stringBuilder.append("<br>");
			stringBuilder.append("</p></html>");

			String messageToShow = stringBuilder.toString();

			OrionOptionPane.showOptionDialog(AltairDesktop.getFrame(), messageToShow, MESSAGE_DIALOG_TITLE, -1,
					1, null, null, null);

			ordersToSubmit.clear();
			requirementsToSubmit.clear();
			setOfConstituentOrders.clear();

			return false;
		}


		//
		// Now, perform the next pile of checks on pass 5,  NDF Fixing Dates
		//

		if (anySelectedOrderIsNdf) {

			// Starts true and is ANDed per requirement, so a single differing date decides the
			// result.
			boolean selectedNDFOrdersHaveSameNDFFixingDate = true;

			// A first requirement exists here because at least two orders were accepted, each with
			// at least one requirement. Every other requirement's fixing date is compared with
			// this one through Date.compareTo.
			Date firstNDFFixingDate= requirementsToSubmit.get(0).getNdfFixDateAsDate();

			int nRequirementsToSubmit = requirementsToSubmit.size();

			// Starts at 1 because index 0 is the reference.
			for (int i = 1; i < nRequirementsToSubmit; ++i) {
				IRequirement allocation = requirementsToSubmit.get(i);
				Date ndfFixDate = allocation.getNdfFixDateAsDate();
				selectedNDFOrdersHaveSameNDFFixingDate &= firstNDFFixingDate.compareTo(ndfFixDate) == 0;
			}

			if (!selectedNDFOrdersHaveSameNDFFixingDate) {

				stringBuilder.append("<font  color=\"#020080\" size=\"" + fontSize + "\">");

				if (thereAreIgnoredOrders) {
					stringBuilder.append("Other selected NDF orders have different NDF fixing dates.&nbsp;&nbsp;&nbsp;&nbsp;");
				} else {
					stringBuilder.append("Selected NDF orders have different NDF fixing dates.&nbsp;&nbsp;&nbsp;&nbsp;");
				}

				stringBuilder.append("<br><br>Mixed Dealt order cannot be created from orders that have different NDF fixing dates.");
				stringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("<br>Please reselect.&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("</font>");
				stringBuilder.append("<br>");
				stringBuilder.append("</p></html>");

				String messageToShow = stringBuilder.toString();

				OrionOptionPane.showOptionDialog(AltairDesktop.getFrame(), messageToShow, MESSAGE_DIALOG_TITLE, -1,
						1, null, null, null);

				ordersToSubmit.clear();
				requirementsToSubmit.clear();
				setOfConstituentOrders.clear();

				return false;
			}
		}


		//
		// Now, perform the next pile of checks on pass 6, Buy vs. Sell
		//

		if (selectedOrdersMixBuyAndSellRequirements) {

			// This flag can only be true under net-by-direction, so this rejection never occurs
			// otherwise.
			stringBuilder.append("<font  color=\"#020080\" size=\"" + fontSize + "\">");

			if (thereAreIgnoredOrders) {
				stringBuilder.append("Other selected orders mix Buy and Sell directions.&nbsp;&nbsp;&nbsp;&nbsp;");
			} else {
				stringBuilder.append("Selected orders mix Buy and Sell directions.&nbsp;&nbsp;&nbsp;&nbsp;");
			}

			stringBuilder.append("<br><br>User Preference settings require all netted order to be of same (Buy or Sell) direction.&nbsp;&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("<br>Please reselect.&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("</font>");
			stringBuilder.append("<br>");
			stringBuilder.append("</p></html>");

			String messageToShow = stringBuilder.toString();

			OrionOptionPane.showOptionDialog(AltairDesktop.getFrame(), messageToShow, MESSAGE_DIALOG_TITLE, -1,
					1, null, null, null);

			ordersToSubmit.clear();
			requirementsToSubmit.clear();
			setOfConstituentOrders.clear();

			return false;
		}


		//
		// We are here, all appropriate orders found
		//

		if (thereAreIgnoredOrders) {

			// Show confirmation message as some orders are disregarded

			stringBuilder.append("Would you like to submit the");
			// If 3 of 5 selected orders were accepted, the question offers to submit the 3.
			stringBuilder.append("<font  color=\"#EEEEEE\" size=\"" + fontSize + "\">");
			stringBuilder.append("&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("" + ordersToSubmit.size());
			stringBuilder.append("&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("</font>");
			stringBuilder.append("<font color=\"#020080\" size=\"" + fontSize + "\">");
			stringBuilder.append("orders that meet the criteria to create Mixed Dealt order?");
			stringBuilder.append("&nbsp;&nbsp;&nbsp;");
			stringBuilder.append("</font>");
			stringBuilder.append("<br><br>");
			stringBuilder.append("</p></html>");

			String messageToShow = stringBuilder.toString();

			// The Yes/No dialog returns the index of the chosen option.
			int confirm = OrionOptionPane.showOptionDialog(AltairDesktop.getFrame(), messageToShow, CONFORMATION_DIALOG_TITLE, 0,
					3, null, new Object[] {"Yes", "No"}, "Yes");

			// Dialog closed (-1) or "No" (1) chosen
			if (confirm == -1 || confirm == 1) {
				// Declining clears the collections and returns false, like any rejection.
				ordersToSubmit.clear();
				requirementsToSubmit.clear();
				setOfConstituentOrders.clear();

				return false;
			}
		}

		// Reached with both lists filled, ready for exec().
		return true;
	}

	/**
	 * This method invokes the command to Create Mixed Dealt order.
	 */
	@Override
	protected final void exec() {
		// Clears leftovers so the callbacks release only the orders marked below.
		setOfConstituentOrders.clear();

		// Cancel any editing in progress
		TableCellEditor editor = blotterTable.getCellEditor();

		// cancelCellEditing discards a pending edit rather than committing it, so no half-finished
		// edit mixes with the submission.
		if (editor != null) {
			editor.cancelCellEditing();
		}

		// The first requirement's pair stands for all of them, because isAllowed() rejected
		// selections with differing pairs.
		CcyPair ccyPair = requirementsToSubmit.get(0).getCcyPairInstance();

		int confirm;

		// Each round builds a fresh updater and tries the calculation again, until the amounts are
		// computed or the user gives up.
		do {
			MixedDealtOrderUpdater mixedDealtOrderUpdater = MixedDealtOrderUpdater.createMixedDealtOrderUpdater();

			// A null map means the amounts could not be computed, which the message below
			// attributes to missing rates. Otherwise the map is passed unchanged into the server
			// request.
			Map<String, String[]> valueDateToMxdLegAmountMap = mixedDealtOrderUpdater.calculateMixedDealtOrderAmountUponCreation(ccyPair, requirementsToSubmit);

			if (valueDateToMxdLegAmountMap != null) {
				// Amount could be calculated, ready to submit a request to the server
				valueDateToAverageIqMap = mixedDealtOrderUpdater.getValueDateToAverageIndicativeQuotesMap();

				List<Object[]> requirementIDs = new ArrayList<Object[]>();

				for (IRequirement requirement : requirementsToSubmit) {
					// Each requirement is identified to the server by its parent order key
					// followed by its own key.
					requirementIDs.add(new Object[] {requirement.getParentIdKey(), requirement.getIdKey()});
				}

				int cnt = 0;
				for (IRequirement requirement : requirementsToSubmit) {
					System.out.println(String.format("Req to net for Mixed  %5d   %10s   %10s", ++cnt, requirement.getIdKey(), requirement.getCcyPairInstance()));

					// The parent order is looked up in the real-time manager by the string form of
					// its key and marked in progress, and isAllowed() ignores in-progress orders.
					// The set keeps one entry per equal order, even when several requirements
					// share a parent.
					BlotterOrder order = (BlotterOrder) ActionHelper.getOrderFromRealTimeManager(requirement.getParentIdKey().toString());
					order.setInProgress(true);
					setOfConstituentOrders.add(order);
				}

				RequestProcessor requestProcessor = RequestProcessor.getInstance();
				// This action is passed as the callback, so success(), failure() or timeout()
				// later releases the marked orders. The lists are kept until then.
				requestProcessor.netRequirementsIntoMixedDealtOrder(this, requirementIDs, valueDateToMxdLegAmountMap);

				// Refreshes the blotter view after the orders were marked.
				ActionHelper.updateTableView();

				// Returns without clearing anything; the callbacks do the clearing.
				return;

			} else {
				// Could not calculate Mixed Dealt Order amount
				int fontSize = 3;
				// The shared buffer is emptied because it still holds the text built by
				// isAllowed().
				stringBuilder.delete(0, stringBuilder.length());

				stringBuilder.append("<html><p>");
				stringBuilder.append("<font  color=\"#020080\" size=\"" + fontSize + "\">");
				stringBuilder.append("Mixed Dealt order requires rates to calculate its amount.&nbsp;&nbsp;");
				stringBuilder.append("<br>Please enter the rates when Enter IQ Rate Dialog is open.&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				stringBuilder.append("</font>");
				stringBuilder.append("<br>");
				stringBuilder.append("</p></html>");

				String messageToShow = stringBuilder.toString();

				// Ok has index 0 and repeats the loop; Cancel or closing the dialog ends it.
				confirm = OrionOptionPane.showOptionDialog(
						AltairDesktop.getFrame(),
						messageToShow,
						CONFORMATION_DIALOG_TITLE,
						0,
						3,
						null,
						new Object[] {"Ok", "Cancel"},
						"Ok");
			}

		// Retry while "Ok" (0) is chosen
		} while (confirm == 0);

		// Reached only when the user gave up, so nothing was submitted and no order was marked.
		// Clearing the collections and enabling the action again is all that is needed.
		ordersToSubmit.clear();
		requirementsToSubmit.clear();
		setOfConstituentOrders.clear();
		setEnabled(true);
	}

	/**
	 * This method is invoked when the server ACKs
	 * the Mixed Dealt order creation, and updates
	 * the created Mixed Dealt order on the Order Blotter.
	 * @param e
	 */
	@Override
	public final void success(ServiceExecutionEvent e) {
		logger.info("Mixed Dealt order created successfully !");
		List<BlotterOrder> ordersToChangeLockOwner = new ArrayList<>();
		// Every order marked in exec() is released before the response is inspected, so an
		// unexpected response shape still leaves no order stuck in progress.
		for (BlotterOrder blotterOrder : setOfConstituentOrders) {
			blotterOrder.setInProgress(false);
			ordersToChangeLockOwner.add(blotterOrder);
		}

		ordersToSubmit.clear();
		requirementsToSubmit.clear();
		setOfConstituentOrders.clear();

		ServerResponse serverResponse = e.getServerResponse();
		List<ServerData.ActionToDo> actionsToDo = serverResponse.getActionsToDo();

		// Exactly one action is expected; any other shape returns without updating the blotter.
		if (actionsToDo == null || actionsToDo.size() != 1) {
			return;
		}

		ServerData.ActionToDo actionToDo = actionsToDo.get(0);

		List<BlotterOrder> blotterOrders = actionToDo.getDataObjectList();

		// Likewise, exactly one order is expected: the created Mixed Dealt order.
		if (blotterOrders == null || blotterOrders.size() != 1) {
			return;
		}

		BlotterOrder mixedDealtBlotterOrder = blotterOrders.get(0);

		//
		// Log a message to the RFQ trading audit trail
		//

		String message = "MXD order created.";
		// The audit entry is recorded under the new order's customer and id key.
		AuditTrailLogger.logRFQTradingMessage(mixedDealtBlotterOrder.getCustomer(), mixedDealtBlotterOrder.getIdKey(), message);

		mixedDealtBlotterOrder.setMixedDealtOrderAmountTranslated();

		List<IRequirement> mxdRequirements = mixedDealtBlotterOrder.getRequirementsList();

		// For each requirement, the quote stored for an equal Date is set both as the quote for
		// the user-obtained amount and as the quote for the Mixed Dealt amount. A value date with
		// no entry in the map gets null.
		for (IRequirement currentRequirement : mxdRequirements) {
			BlotterRequirement mxdRequirement = (BlotterRequirement) currentRequirement;

			Date valueDate = mxdRequirement.getDate();

			AverageIndicativeQuote averageIndicativeQuote = valueDateToAverageIqMap.get(valueDate);
			mxdRequirement.setIqForAmountObtainedFromUser(averageIndicativeQuote);
			mxdRequirement.setIqForMixedDealtAmount(averageIndicativeQuote);
		}

		// Hands the updated order to the shared real-time manager as a GUI-originated update.
		omsRealTimeManager.updateSingleOrderAsGuiOperation(mixedDealtBlotterOrder);
	}

	@Override
	public final void  failure(ServiceExecutionEvent e) {
		// Releases and clears exactly as success() does, but leaves the blotter untouched.
		for (BlotterOrder blotterOrder : setOfConstituentOrders) {
			blotterOrder.setInProgress(false);
		}
		ordersToSubmit.clear();
		requirementsToSubmit.clear();
		setOfConstituentOrders.clear();

		logger.severe("failure to create Mixed Dealt Order");
	}

	@Override
	public final void timeout(ServiceExecutionEvent e) {
		// Handled the same way as failure(); only the log message differs.
		for (BlotterOrder blotterOrder : setOfConstituentOrders) {
			blotterOrder.setInProgress(false);
		}
		ordersToSubmit.clear();
		requirementsToSubmit.clear();
		setOfConstituentOrders.clear();

		logger.severe("timeout while creating Mixed Dealt Order");
	}
}
