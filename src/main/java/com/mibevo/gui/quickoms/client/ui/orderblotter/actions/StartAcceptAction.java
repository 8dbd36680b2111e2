/*
 * Swing action behind an order blotter row's start/accept button. It audits the click, may switch
 * to the detail view, and then takes one of two paths. For a partially executed mixed-dealt order,
 * it gathers that order's not-yet-started constituent rows, locks them and submits them as one
 * group through MultiRFQLifeCycleProcessor. Otherwise it locks the row's own order and starts it,
 * using MixedDealtOrderSubmitter for a ready mixed-dealt order. The audit logger is static and
 * shared by all instances.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.functional.MultiRFQLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.functional.mxd.MixedDealtOrderSubmitter;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.components.singleton.GlassPane;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.trading.GuiModel;
import com.mibevo.gui.trading.GuiUtils;
import com.mibevo.gui.trading.service.rfq.QTFrontend;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * Handles the start/accept button of an order blotter row.
 */
public class StartAcceptAction extends AbstractAction {

	static final Logger logger = Logger.getLogger(StartAcceptAction.class.getName());

	/**
	 * Shared by every instance; set on the first construction to the GUI audit logger, or to the
	 * class logger when that comes back null.
	 */
	private static Logger auditLogger;

	private AbstractOmsTable table = null;

	private SummaryData summaryData = null;

	private OMSRealTimeManager omsRealTimeManager;

	public StartAcceptAction(AbstractOmsTable table, SummaryData rowData) {
		super();

		omsRealTimeManager = OMSRealTimeManager.getInstance();
		this.table = table;
		this.summaryData = rowData;

		// Only a construction that finds the field still null resolves the logger, so later
		// instances reuse the first result.
		if (auditLogger == null) {
			Logger log = QTFrontend.getInstance().loggingAdapter.getGUIAuditLogger();
			auditLogger = log == null ? logger : log;
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast assumes the action is bound only to a JButton; any other event source would
		// throw ClassCastException here.
		JButton button = (JButton) e.getSource();

		// remember when the button was clicked
		final long whenPressed = e.getWhen();

		auditLogger.info("\"" + button.getText() + "\" button was clicked at "
				+ TableConst.AUDIT_LOGGER_DATE_FORMAT.format(new Date(whenPressed)) + ", processing was started at "
				+ TableConst.AUDIT_LOGGER_DATE_FORMAT.format(new Date(System.currentTimeMillis())));

		BlotterOrder blotterOrder = (BlotterOrder) summaryData.getCObject();
		if (!blotterOrder.isMbBatch()) {
			// change the view to detail view
			changeView();
		}

		// This path never takes the per-order lock. Only the global confirm-execution lock is
		// checked, and the constituent rows are locked in bulk later.
		if (blotterOrder.isMixedDealtOrder() && blotterOrder.getStatus().isPartiallyExecuted()) {

			if (isExecutionLocked()) {
				return;
			}

			doStartAllNotYetSubmittedConstituentOrders(blotterOrder);
		} else {
			boolean isLocked = true;

			// An order already locked by this user counts as locked. Otherwise locking and
			// confirmation are attempted, and a refusal leaves the order unstarted and editing
			// untouched.
			if (!blotterOrder.isLockedByMe()) {
				isLocked = ActionLockerHelper.lockOrderAndConfirmForExecution(blotterOrder);
			}

			if (isLocked) {

				doStartAccept(button, whenPressed);

				ActionHelper.cancelEditing(table);
			}
		}
	}

	private void doStartAccept(JButton button, long whenPressed) {

		BlotterOrder blotterOrder = summaryData.getIOrder();

		// Only a ready mixed-dealt order goes to MixedDealtOrderSubmitter; every other order is
		// started through the row's own summary data.
		if (blotterOrder.isMixedDealtOrder() && blotterOrder.getStatus().isReady()) {

			if (isExecutionLocked()) {
				return;
			}

			MixedDealtOrderSubmitter mxdSubmitter = new MixedDealtOrderSubmitter(button, summaryData, whenPressed);

			mxdSubmitter.submitMixedDealtOrder();

		} else {
			summaryData.onStartAcceptButtonClicked(whenPressed, false);

			// update the order's trading state right away
			omsRealTimeManager.updateSingleOrderTradingState(blotterOrder);

			// Text and enabled state are read back after onStartAcceptButtonClicked, so the button
			// shows the state the click produced.
			button.setText(summaryData.getStartAcceptButtonText());

			// button's enabled state need to be updated immediately so the user
			// will not be waiting too long and think that it is not enabled
			button.setEnabled(summaryData.getStartAcceptButtonEnabled());
		}
	}

	private final void doStartAllNotYetSubmittedConstituentOrders(BlotterOrder mixedDealtOrder) {

		int numberOfConstituentOrders = mixedDealtOrder.getNumberOfConstituentOrders();

		// Returning here skips reading the table model, so no rows are locked and the glass pane
		// is never shown.
		if (numberOfConstituentOrders == 0) {

			if (logger.isLoggable(Level.INFO)) {
				logger.info("Start Accept Action: No Constituent orders for MXD  = " + mixedDealtOrder.getIdKey());
			}

			return;
		}

		AbstractOmsTableModel model = (AbstractOmsTableModel) table.getModel();

		// The elements are assumed to be SummaryData; the assignment is unchecked.
		List<SummaryData> allSummaryDatas = model.getSummaryElements();

		List<SummaryData> constituentOrderSummaryDatasToSubmit = findConstituentOrderSummaryData(mixedDealtOrder,
																														 allSummaryDatas);

		// Rows are left out when they are not constituents of this order or when their lifecycle
		// state is neither ready nor nothing-done.
		if (constituentOrderSummaryDatasToSubmit.size() == 0) {

			if (logger.isLoggable(Level.INFO)) {
				logger.info("Start Accept Action: No summary Data found for MXD  = " + mixedDealtOrder.getIdKey());
			}

			return;
		}

		if (logger.isLoggable(Level.INFO)) {
			logger.info("Start Accept Action: Submitting numberOfNotYetSubmitterOrders = "
					+ constituentOrderSummaryDatasToSubmit.size());
		}

		// If the bulk lock fails, editing is still cancelled but nothing is submitted.
		boolean isLocked = ActionLockerHelper.lockSummaryDatas(constituentOrderSummaryDatasToSubmit);

		if (isLocked) {
			GlassPane.getInstance().setGlassPaneVisible(true);

			submitConstituentOrderInBatch(constituentOrderSummaryDatasToSubmit);

			ActionHelper.cancelEditing(table);

			GlassPane.getInstance().setGlassPaneVisible(false);
		} else {
			ActionHelper.cancelEditing(table);
		}
	}

	private void submitConstituentOrderInBatch(List<SummaryData> constituentOrderSummaryDatas) {

		Collection<IOrder> constituentOrders = new ArrayList<IOrder>();

		// keep only orders that are not locked by another user or in progress; drop the rest from the list
		for (Iterator itr = constituentOrderSummaryDatas.iterator(); itr.hasNext();) {
			SummaryData summaryData = (SummaryData) itr.next();

			BlotterOrder blotterOrder = summaryData.getIOrder();

			// A row is kept when it is unlocked or locked by this user, and it is neither
			// GUI-locked nor in progress. For example, of three rows where one is in progress, two
			// stay. Removing through the iterator shrinks the caller's list in place, so the list
			// and the order collection stay the same length and order.
			if ((!summaryData.isLocked() || blotterOrder.isLockedByMe()) && !summaryData.isGuiLock()
					&& !summaryData.isInProgress()) {

				constituentOrders.add(blotterOrder);
			} else {
				itr.remove();
			}
		}

		// The pruned summary list and the matching order collection are passed together, pair by
		// pair.
		MultiRFQLifeCycleProcessor.prepareAndSubmitAGroupOfRFQs(constituentOrderSummaryDatas,
																														constituentOrders,
																														false);
	}

	private List<SummaryData> findConstituentOrderSummaryData(BlotterOrder mixedDealtOrder,
																														List<SummaryData> allSummaryDatas) {

		// The order IDs of the mixed-dealt constituents
		Set<String> mixedDealtConstituentOrderIDs = mixedDealtOrder.getMixedDealtConstituentOrderIDs();

		// This is to be returned, containing the filtered SummaryData that matches the mixedDealtConstituentOrderIDs
		List<SummaryData> constituentOrderSummaryDatas = new ArrayList<SummaryData>();

		for (SummaryData currentSummaryData : allSummaryDatas) {

			String currentOrderIdKey = currentSummaryData.getIdKey();

			// The state is read from the order held by the real-time manager for this id key, not
			// from the row's object. It is checked for every row in the table before the
			// membership test.
			BlotterOrder constituentOrder = omsRealTimeManager.getByIdKey(currentOrderIdKey);

			int rfqLifeCycleState = constituentOrder.getRFQLifeCycleState();

			// Only orders ready to start or with nothing done are taken
			if (rfqLifeCycleState == BlotterOrder.RFQ_READY
					|| rfqLifeCycleState == BlotterOrder.RFQ_NOTHING_DONE) {

				// Check whether this entity IS the constituent order of the mixed dealt order
				if (mixedDealtConstituentOrderIDs.contains(currentOrderIdKey)) {
					constituentOrderSummaryDatas.add(currentSummaryData);
				}
			}
		}

		return constituentOrderSummaryDatas;
	}

	private void changeView() {
		// show the details unless the row's current state is 11
		if (summaryData.getCurrentState() != 11) {

			DetailForSelectedOrdersAction detailAction = new DetailForSelectedOrdersAction(table);
			detailAction.showDetails();
		}
	}

	/**
	 * Reads the global confirm-execution lock from the frontend's model. A true result stops both
	 * mixed-dealt paths before anything is submitted.
	 */
	public boolean isExecutionLocked() {
		GuiModel oModel = GuiUtils.getFrontend().getModel();
		boolean confirmExecutionLocked = GuiUtils.isConfirmExecutionLocked(oModel);
		return confirmExecutionLocked;

	}

}
