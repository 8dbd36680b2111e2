/*
 * Runs the blotter's two-stage fixing flow for the selected orders. actionPerformed cancels any
 * cell edit, collects summary and row data, then hands the work to a background thread. That
 * thread checks each order's internal flag, deal-level and mandatory UDFs, account groups and
 * break-account mappings. It then narrows down the common providers, fixing series, series times
 * and per-series providers, and writes an audit entry per order. It locks the orders and, back on
 * the Swing event thread, flags them as first stage and opens the batch fixing dialog. Any failed
 * check shows a dialog and stops the whole run.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.actions;

import com.mibevo.gui.quickoms.client.ui.builder.DetailData;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsManager;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ResultsRepository;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ValidationManager;
import com.mibevo.gui.quickoms.client.ui.fixing.FixingDialogBatch;
import com.mibevo.gui.quickoms.client.ui.fixing.FixingTimeHelper;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.quickoms.data.Account;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealType;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.service.rfq.audittrail.AuditTrailLogger;
import com.mibevo.gui.trading.service.rfq.facade.official.ServerDetectedDataError;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class TwoStageFixingOrderAction extends AbstractAction {

	static final Logger logger = Logger.getLogger(TwoStageFixingOrderAction.class.getName());

	private AbstractOmsTable table;
	private String defaultBreakAcct = null;
	/**
	 * Replaced with a fresh list on every invocation; it holds only the orders that passed every
	 * check in the latest run.
	 */
	private ArrayList orders = new ArrayList();
	private String entity = "";

	public TwoStageFixingOrderAction(
			AbstractOmsTable tbl) {
		super("2-Stage Fixing Order");
		this.table = tbl;
		// Obtains the FixingTimeHelper instance at construction; the returned value is not kept.
		FixingTimeHelper.getInstance();
	}

	public void actionPerformed(ActionEvent evt) {
		logger.info(" actionPerformed");
		logger.info(" defaultBreakAcct - " + defaultBreakAcct);
		int[] rows = table.getSelectedRows();
		orders = new ArrayList();
		// The local final alias lets the thread and the later Runnable share this invocation's
		// list.
		final ArrayList orders = this.orders;
		TableCellEditor editor = table.getCellEditor();
		if (editor != null) {
			// Cancelling rather than stopping the edit means a half-typed cell value is discarded
			// before rows are read.
			editor.cancelCellEditing();
		}
		final ArrayList summaryDatas = new ArrayList();
		final ArrayList rowData = new ArrayList();
		ActionHelper.getSelectedSummaryDataAndRowData(rows, (AbstractOmsTableModel) table.getModel(),
				summaryDatas, rowData);

		if (summaryDatas.size() == 0) {
			return;
		}
		if (rowData.size() == 0) {
			return;
		}
		// Checks and lookups run off the event thread, and only the dialog work is posted back
		// through invokeLater.
		Thread t = new Thread("TwoStageFixingOrderAction: Action Execution Thread") {

			// This field shadows the action's own entity; after the loop it holds the last checked
			// order's customer, which is what the fixing series lookup and the dialog receive.
			private String entity = "";

			public void run() {

				for (int i = 0; i < summaryDatas.size(); i++) {
					SummaryData data = ((SummaryData) summaryDatas.get(i));
					BlotterOrder order = data.getIOrder();
					entity = order.getCustomer();
					// The per-customer default is written to the action's instance field and
					// re-read for each order; "-" is normalised to null.
					defaultBreakAcct = RefPrefDataUtils.getDefaultBreakAccount(entity);
					if ("-".equals(defaultBreakAcct)) {
						defaultBreakAcct = null;
					}
					
					if (order.isInternal()) {
						ResultsManager.showDialog("Two Stage Fixing can not be used for internal order");
						
						return;
					}
					if (!ResultsManager.validateDealLevelAndMandatoryUDFs(order, (RowData) rowData.get(0), table)) {
						return;
					}
					if (ActionHelper.isOrderContainsReqFromMultAccGroups(order)) {
						Integer key = ResultsRepository.m_CODE_CANNOT_MIX_REQ_FROM_MULTIPLE_ACCOUNT_GROUPS_IN_TWO_STAGE_TRADE;
						ResultsManager.showDialog(ResultsManager.getErrorMessage(key));
						return;
					}
					
					// The break account derived from the order's account group takes priority, and
					// the customer default is only a fallback. For example, if the derived value
					// is "-" and the default is "BRK1", then "BRK1" is used.
					String breakAcc = getBreakAccount(order);
					logger.info("Break account derrived from the order - " + breakAcc);
					if (breakAcc == null || breakAcc.equals("-")) {
						breakAcc = defaultBreakAcct;
					}
					if (breakAcc == null || breakAcc.equals("-")) {
						ResultsManager.showDialog("No Break Account found for the Two Stage Trade");
						return;
					}
					List extAccList = RefPrefDataUtils.getExternalAccounts(order.getCustomer());

					// The chosen break account must appear among the customer's external accounts;
					// a null list counts as not mapped.
					boolean foundUserMapped = false;
					if (extAccList != null) {
						Iterator iter = extAccList.iterator();
						while (iter.hasNext()) {
							Account acc = (Account) iter.next();
							String accountName = acc.getAccount();
							if (breakAcc.equals(accountName)) {
								foundUserMapped = true;
								break;
							}
						}						
					}
					if (!foundUserMapped) {
						Integer key = ResultsRepository.m_CODE_SUBMITTING_USER_IS_NOT_MAPPED_TO_THE_BREAK_ACCOUNT;
						ResultsManager.showDialog(ResultsManager.getErrorMessage(key));
						return;
					}
					//check if break account is mapped to the fixing providers
					boolean foundBreakAccMapped = false;
					Set commonBanksSet = null;
					// This local entity is the break account's own entity and is used only for its
					// provider lookup.
					String entity = RefPrefDataUtils.userToEntity(breakAcc);
					String[] breakAccBanks = RefPrefDataUtils.getProvidersByAccount(breakAcc,
							entity);
					if (breakAccBanks != null) {
						Set breakAccBanksSet = new HashSet();
						for (int j = 0; j < breakAccBanks.length; j++) {
							breakAccBanksSet.add(breakAccBanks[j]);
						}
						ArrayList summaryDataList = new ArrayList();
						summaryDataList.add(data);
						// Intersects the providers valid for this single order with the break
						// account's providers. For example, {A,B} and {B,C} leave {B}, which
						// passes; an empty result fails.
						commonBanksSet = ActionHelper.getAllCommonProviders(summaryDataList);
						if (commonBanksSet != null) {
							commonBanksSet.retainAll(breakAccBanksSet);
							if (!commonBanksSet.isEmpty()) {
								foundBreakAccMapped = true;
							}
						}					
					}
					
					if (!foundBreakAccMapped) {
						Integer key = ResultsRepository.M_CODE_PROVIDER_NOT_MAPPED_TO_BREAK_ACCOUNT;
						ResultsManager.showDialog(ResultsManager.getErrorMessage(key));
						return;
					}
					
					
					// The break account is kept for the fixing dialog; the first stage starts once
					// every order is locked.
					order.setBreakAccount(breakAcc);
					orders.add(order);
				}

				// Each narrowing step feeds the next: providers common to all selected orders,
				// then their fixing series, then series times, then providers per series time. Any
				// empty result aborts the run.
				final Set commonProviders = ActionHelper.getAllCommonProviders(summaryDatas);
				if (commonProviders.size() == 0) {
					ResultsManager.showDialog(ResultsManager.getErrorMessage(ResultsRepository.m_CODE_NO_COMMON_PROVIDERS_FOUND));
					return;
				}
				final Set commonFixingSeries = ActionHelper.getCommonFixingSeries(commonProviders, entity);
				TwoStageFixingOrderAction.logger.info("Common fixing series  " + commonFixingSeries.size());
				if (commonFixingSeries.size() == 0) {
					ResultsManager.showDialog(ResultsManager.getErrorMessage(ResultsRepository.m_CODE_NO_FIXING_DATA));
					return;
				}
				final Map fixingSeriesTimeMap = ActionHelper.getFixingSeriesTime(summaryDatas, (String[]) commonFixingSeries
						.toArray(new String[commonFixingSeries.size()]));
				TwoStageFixingOrderAction.logger.info("Fixing series time map size  " + fixingSeriesTimeMap.size());
				if (fixingSeriesTimeMap.size() == 0) {
					ResultsManager.showDialog(ResultsManager.getErrorMessage(ResultsRepository.m_CODE_NO_FIXING_DATA));
					return;
				}

				final Map fixingSeriesTimeProvidersMap = ActionHelper.getFixingProvidersForSeries(summaryDatas, fixingSeriesTimeMap);
				TwoStageFixingOrderAction.logger
						.info("Fixing series time providers map size  " + fixingSeriesTimeProvidersMap.size());
				if (fixingSeriesTimeProvidersMap.size() == 0) {
					ResultsManager.showDialog(ResultsManager.getErrorMessage(ResultsRepository.m_CODE_NO_FIXING_DATA));
					return;
				}

				// The audit entries are written before locking, so they are recorded even when the
				// lock is refused.
				for (int i = 0; i < summaryDatas.size(); i++) {
					SummaryData data = ((SummaryData) summaryDatas.get(i));
					BlotterOrder order = data.getIOrder();
					// log audittrail for 2 stage fixing mode
					updateAuditLog(order);
				}
				// Locking and confirmation happen on this background thread; the result is
				// captured as final for the Runnable.
				final boolean isLocked = ActionLockerHelper.lockOrdersAndConfirmForExecution(orders);
				SwingUtilities.invokeLater(new Runnable() {
			        public void run() {
			        	// Nothing is flagged or shown unless the lock succeeded.
			        	if (isLocked) {
							for (Object order : orders) {
								((BlotterOrder) order).setInFirstStage(true);
							}
							FixingDialogBatch dialog = FixingDialogBatch.getInstance(commonProviders,
									commonFixingSeries, fixingSeriesTimeMap, fixingSeriesTimeProvidersMap,
									summaryDatas, entity);
							Dimension d = dialog.getToolkit().getScreenSize();
							// Centres the dialog. For example, a 1920-wide screen and a 600-wide
							// dialog give x = (1920 - 600) / 2 = 660.
							dialog.setLocation((d.width - dialog.getWidth()) / 2, (d.height - dialog.getHeight()) / 2);
							dialog.show();
			        	}
			        }
				});
			}
		};
		t.start();

	}

	/**
	 * Compares type names, so only SPOT or FORWARD orders return true.
	 */
	public boolean isValidOrderType(BlotterOrder order) {
		if (!order.getType().getName().equals(GuiDealType.SPOT.getName())
				&& !order.getType().getName().equals(GuiDealType.FORWARD.getName())) {
			return false;
		}
		return true;
	}

	/**
	 * Wraps each requirement in DetailData and runs the "VALIDATE_FOR_TRADING" validation. It
	 * returns null when no actions come back; otherwise it returns an error carrying those
	 * actions.
	 */
	private ServerDetectedDataError validate(BlotterOrder order) {

		ServerDetectedDataError error = null;

		ArrayList list = (ArrayList) order.getRequirementsList();
		ArrayList datas = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			DetailData data = new DetailData((IRequirement) list.get(i));
			datas.add(data);
		}

		ArrayList actionsToDo = ValidationManager.validate(datas, "VALIDATE_FOR_TRADING", 0,
				0);

		if (actionsToDo.size() > 0) {
			error = ServerDetectedDataError.getInstance(null, "VALIDATE_FOR_TRADING", actionsToDo,
					null, null);
		}

		return error;
	}
	
	/**
	 * The first requirement whose account maps to a group other than null or "-" decides the
	 * group. That group and the customer give the break account, and null is returned when no
	 * requirement has a group.
	 */
	private String getBreakAccount(BlotterOrder order) {
		ArrayList req = (ArrayList) order.getRequirementsList();
		String accountGroup = null;
		String breakAccount = null;
		for (int i = 0; i < req.size(); i++) {
			BlotterRequirement requirement = (BlotterRequirement) req.get(i);
			String account = requirement.getAccount();
			String group = QtRefPrefDataUtils.getAccountGroupForAccount(account);
			if (group != null && !group.equals("-")) {
				accountGroup = group;
				break;
			}				
		}		
		if (accountGroup != null) {
			breakAccount = RefPrefDataUtils.getBreakAccntForAccntGroup(accountGroup, order.getCustomer());
		}		
		return breakAccount;
	}
	/**
	 * Produces, for example, "System ID = 42 Blotter: Two Stage Fixing Order mode selected."
	 * logged under the order's customer.
	 */
	private void updateAuditLog(IOrder order) {	
		String auditLogOrderIDtext = "System ID = ";
		String auditLogSourceText = "Blotter";
		String message = auditLogSourceText +": Two Stage Fixing Order mode selected.";
		message = auditLogOrderIDtext + order.getIdKey() + " " +  message;
		AuditTrailLogger.log(order.getCustomer(), message);
	}
}
