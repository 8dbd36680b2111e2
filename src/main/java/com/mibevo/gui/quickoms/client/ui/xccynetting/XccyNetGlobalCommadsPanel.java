/*
 * Shows the command bar above a cross-currency netting or fixing blotter: the batch ID label, a
 * fixing-series or account-group warning area, and the Start, Start CT batch and Nothing Done
 * buttons. The table model reports RFQ life-cycle state codes through the registered listener, and
 * updateButtonStatusOnRFQStateChanged rebuilds the text, visibility and enabled state of every
 * button. It also sets the shared Provider, Refresh, Close and Trading Status entries in the
 * table's component manager, makes trading tabs flash, and refreshes the batch labels.
 * Fixing-detail callbacks (save or send) attach the provider and details to the batch order, then
 * show or click the CT batch button. The account-group flag is shared state: while it is set, both
 * submit buttons refuse to become enabled whatever a state asks for.
 */
package com.mibevo.gui.quickoms.client.ui.xccynetting;

import com.mibevo.gui.quickoms.client.functional.RFQLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.functional.RFQStateChangeListener;
import com.mibevo.gui.quickoms.client.functional.XccyNetRfqLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.fixingunified.XccyFixingTableModel;
import com.mibevo.gui.quickoms.client.ui.fixingunified.configdetails.FixingOrderConfigPanelListener;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.RequirementsBlotterPanel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.client.ui.xccynetting.actions.NothingDoneAction;
import com.mibevo.gui.quickoms.client.ui.xccynetting.actions.SubmitAcceptBatchAction;
import com.mibevo.gui.quickoms.client.ui.xccynetting.actions.SubmitAcceptXccyBatchAction;
import com.mibevo.gui.quickoms.client.ui.xccynetting.components.XccyNetCompManager;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTable;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTableModel;
import com.mibevo.gui.quickoms.data.XccyBatchOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterFixingOrderDetails;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.trading.SingletonTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * This is global commands panel for XCCY Netting
 * 
 * 
 */
public class XccyNetGlobalCommadsPanel extends JPanel implements
		FixingOrderConfigPanelListener {
	
	/**
	 * Every save and send writes the chosen fixing details here as XML at info level.
	 */
	private final static Logger logger = Logger.getLogger(XccyNetGlobalCommadsPanel.class.getName());

	/**
	 * Dark red text for the two account-group warning lines in the netting layout.
	 */
	private final Color MESSAGE_FOREGROUND_COLOR = new Color(212, 44, 0);
	/**
	 * Prefix for the batch ID label; displayBatchId always resets the label to this prefix before
	 * deciding whether to append an ID.
	 */
	private static final String BATCH_ID = "Batch ID :  ";
	/**
	 * Prefix for the fixing-series label. When the batch has no fixing label, that label is
	 * blanked instead of showing just this prefix.
	 */
	private static final String CT_FIXING_SERIES = "Fixing Series :   ";

	private JButton submitBatchButton;
	private JButton submitXCCYBatchButton;
	private JButton btNothingDone;
	/**
	 * Shared between two messages: state 2019 sets "No Credit", state 2020 empties it, and states
	 * 2011 and 2012 set "Bank Stopped" again.
	 */
	private final JLabel bankStoppedLabel = new JLabel("Bank Stopped");
	private JLabel lbBatchId;
	private JLabel fixingSeriesLabel;
	private JLabel upperMessageLabel;
	private JLabel lowerMessageLabel;
	private final XccyNettingTable xccyNettingTable;
	private final XccyNettingTableModel xccyNettingTableModel;
	/**
	 * The look-and-feel border captured from the Nothing Done button in init, so states can
	 * restore it after an OK state has swapped in the padded border.
	 */
	private Border regularOkButtonBorder;
	/**
	 * Wider padding used while the Nothing Done button is relabelled "OK" (states 2011, 2019,
	 * 2020).
	 */
	private final Border okButtonBorder = new EmptyBorder(5, 35, 5, 30);
	/**
	 * Registry obtained from the table and shared with other panels. The buttons are registered
	 * under "Start" and "StartXccyBatch", and this panel reads or switches "Provider", "Refresh",
	 * "Close" and "Trading Status" by key.
	 */
	private XccyNetCompManager compManager;
	// When set, the submit buttons and the provider button stay disabled
	// because the blotter holds lines with different account groups
	private boolean tableContainsDifferentAccountGroups = false;

	/**
	 * Runs after the fixing details have been saved. The tab title gets the provider appended and
	 * the life-cycle processor is told of the new provider. The details are then stored on the
	 * batch order, if there is one, and the labels are refreshed. Finally the CT batch button is
	 * shown and enabled, unless the account-group flag blocks it.
	 */
	@Override
	public void onSaveButtonClicked(
			GuiBlotterFixingOrderDetails guiBlotterFixingOrderDetails) {
		// Guards against a callback arriving while the button has not been built.
		if(submitXCCYBatchButton == null) {
			return;
		}
		/* Change Tab Title to include currently selected provider*/
		String selectedFixingProvider = guiBlotterFixingOrderDetails.getFixingProvider();
		SingletonTabbedPane.appendTitle(selectedFixingProvider);
		XccyNetRfqLifeCycleProcessor.getInstance().onProviderReselected(xccyNettingTableModel, selectedFixingProvider);
		/*Let's set Fixing Details to the XCCY Batch Order */
		XccyBatchOrder xccyBatchOrder = xccyNettingTableModel.getXccyBatchOrder();
		if(xccyBatchOrder != null) {
			xccyBatchOrder.setGuiBlotterFixingOrderDetails(guiBlotterFixingOrderDetails);
		}
		/* Refresh the Batch Id label */
		displayBatchId();				
		logger.info("Saving Xccy Fixing Batch with fixing details: " + guiBlotterFixingOrderDetails.toXML());
		submitXCCYBatchButton.setEnabled(true);
		submitXCCYBatchButton.setVisible(true);
	}
		
	/**
	 * Same steps as onSaveButtonClicked, but ends by pressing the CT batch button in code. The
	 * order matters: the details must be on the batch order before the button's action runs. A
	 * disabled button ignores doClick, so a set account-group flag or a state that disabled the
	 * button stops the send.
	 */
	@Override
	public void onSendButtonClicked(GuiBlotterFixingOrderDetails guiBlotterFixingOrderDetails) {
		if(submitXCCYBatchButton == null) {
			return;
		}
		/* Change Tab Title to include currently selected provider*/
		String selectedFixingProvider = guiBlotterFixingOrderDetails.getFixingProvider();
		SingletonTabbedPane.appendTitle(selectedFixingProvider);
		XccyNetRfqLifeCycleProcessor.getInstance().onProviderReselected(xccyNettingTableModel, selectedFixingProvider);
		/*Let's set Fixing Details to the XCCY Batch Order */
		XccyBatchOrder xccyBatchOrder = xccyNettingTableModel.getXccyBatchOrder();
		if(xccyBatchOrder != null) {
			xccyBatchOrder.setGuiBlotterFixingOrderDetails(guiBlotterFixingOrderDetails);
		}
		/* Refresh the Batch Id label */
		displayBatchId();
		logger.info("Submitting Xccy Fixing Batch with fixing details: " + guiBlotterFixingOrderDetails.toXML());
		submitXCCYBatchButton.doClick();
	}
	

	/**
	 * No action is needed on cancel: the batch order keeps whatever details it already had.
	 */
	@Override
	public void onCancelButtonClicked() {
	}
	
	/**
	 * Bridges model state changes into updateButtonStatusOnRFQStateChanged; it is registered with
	 * the model in the constructor.
	 */
	private final RFQStateChangeListener rfqStateChangeListener =  new RFQStateChangeListener() {

		@Override
		public void onRFQStateChanged(final int rfqLifeCycleState) {
			XccyNetGlobalCommadsPanel.this.updateButtonStatusOnRFQStateChanged(rfqLifeCycleState);
		}
		
	};

	
	/**
	 * The table must be an XccyNettingTable whose model is an XccyNettingTableModel; otherwise the
	 * casts throw ClassCastException. init runs before the model field is assigned and only uses
	 * the table. The listener and back reference are registered last, so no state change can reach
	 * the panel before its buttons exist.
	 */
	public XccyNetGlobalCommadsPanel(AbstractOmsTable xccyNettingTable) {
		this.xccyNettingTable = (XccyNettingTable) xccyNettingTable;
		init();
		this.xccyNettingTableModel =  (XccyNettingTableModel) xccyNettingTable.getModel();
		xccyNettingTableModel.setRFQStateChangeListener(rfqStateChangeListener);
		xccyNettingTableModel.setXccyNetGlobalCommadsPanel(this);
	}

	/**
	 * Builds the widgets and registers the two submit buttons in the component manager. Netting
	 * and fixing tables get different button text and a different left-hand label layout. The CT
	 * batch and Start buttons are hidden until the first state update.
	 */
	private final void init() {
		compManager = xccyNettingTable.getCompManager();
		// The override routes every enable request through the account-group flag, so
		// setEnabled(true) has no effect while the flag is set. This is why clearing the flag has
		// to re-apply the current state.
		submitBatchButton = new JButton() {
			@Override
			public void setEnabled(boolean status) {
				super.setEnabled(!tableContainsDifferentAccountGroups & status);
			}
		};
		submitBatchButton.setBackground(TableConst.START_BUTTON_BACKGROUND);
		submitBatchButton
				.setAction(new SubmitAcceptBatchAction(xccyNettingTable));
		String key = "Start";
		submitBatchButton.setName(key);
		compManager.putComponent(key, submitBatchButton);
		submitBatchButton.setText("Start Batch");
		submitXCCYBatchButton = new JButton() {
			@Override
			public void setEnabled(boolean status) {
				super.setEnabled(!tableContainsDifferentAccountGroups & status);
			}
		};
		submitXCCYBatchButton.setBackground(TableConst.START_BUTTON_BACKGROUND);
		submitXCCYBatchButton
				.setAction(new SubmitAcceptXccyBatchAction(xccyNettingTable));
		submitXCCYBatchButton.setName("StartXccyBatch");
		compManager.putComponent("StartXccyBatch", submitXCCYBatchButton);
		// A netting table starts a CT RFQ batch, and any other table sends a CT FIX batch; the
		// same split recurs in each state case below.
		if (xccyNettingTable.isXCCYNetting()) {
			submitXCCYBatchButton.setText("Start CT RFQ Batch");
		} else {
			submitXCCYBatchButton.setText("Send CT FIX Batch");
		}
		btNothingDone = new JButton();
		// Taken before any custom border is set, so this is the default border.
		this.regularOkButtonBorder = btNothingDone.getBorder();
		btNothingDone.setText("Nothing Done");
		btNothingDone.setAction(new NothingDoneAction(xccyNettingTable));
		
		this.bankStoppedLabel.setOpaque(false);
		bankStoppedLabel.setFont(new Font(bankStoppedLabel.getFont().getFontName(), Font.BOLD, 12));
		bankStoppedLabel.setForeground(Color.RED);
		

		JPanel pnButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 6));
		pnButtons.setOpaque(false);
		pnButtons.add(bankStoppedLabel);
		pnButtons.add(submitXCCYBatchButton);
		pnButtons.add(submitBatchButton);
		pnButtons.add(btNothingDone);
		// Initially all the buttons are not visible to the user
		this.bankStoppedLabel.setVisible(false);
		submitXCCYBatchButton.setVisible(false);
		submitBatchButton.setVisible(false);

		this.lbBatchId = new JLabel();
		// Fixed 120 by 22 size, so the ID text does not resize the left panel.
		Dimension BATCH_ID_LABEL_SIZE = new Dimension(120, 22);
		lbBatchId.setPreferredSize(BATCH_ID_LABEL_SIZE);
		lbBatchId.setMinimumSize(BATCH_ID_LABEL_SIZE);
		lbBatchId.setMinimumSize(BATCH_ID_LABEL_SIZE);
		lbBatchId.setText(BATCH_ID);
		lbBatchId.setFont(TableConst.fontBold);

		JPanel pnLabel = new JPanel(new GridBagLayout());
		pnLabel.setOpaque(false);

		// In the netting layout, the batch ID label spans rows 0 and 1 in the same cell as the two
		// warning lines. Only one of them is visible at a time:
		// enableNotInTradingStateMessageAndProvider shows the label or the warnings, never both.
		if (xccyNettingTable.isXCCYNetting()) {
			pnLabel.add(lbBatchId, new GridBagConstraints(0, 0, 1, 2, 0.0,
					1.0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 15, 0, 5), 0, 0));
			this.upperMessageLabel = new JLabel("", SwingConstants.LEFT);
			// The flag is still false here, so both warning lines start hidden.
			upperMessageLabel.setVisible(tableContainsDifferentAccountGroups);
			upperMessageLabel.setForeground(MESSAGE_FOREGROUND_COLOR);
			upperMessageLabel
					.setText("Blotter contains allocations belonging to different Account Groups.");
			this.lowerMessageLabel = new JLabel("", SwingConstants.LEFT);
			lowerMessageLabel.setVisible(tableContainsDifferentAccountGroups);
			lowerMessageLabel.setForeground(MESSAGE_FOREGROUND_COLOR);
			lowerMessageLabel.setText("Trading function disabled.");
			pnLabel.add(upperMessageLabel, new GridBagConstraints(0, 0, 1, 1,
					1.0d, 1.0d, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(2, 15, 0, 5), 0, 0));
			pnLabel.add(lowerMessageLabel, new GridBagConstraints(0, 1, 1, 1,
					1.0d, 1.0d, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 15, 3, 5), 0, 0));
		} else {
			pnLabel.add(lbBatchId, new GridBagConstraints(0, 0, 1, 1, 0.0,
					1.0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 15, 0, 5), 0, 0));
			this.fixingSeriesLabel = new JLabel(CT_FIXING_SERIES, SwingConstants.LEFT); //$NON-NLS-1$
				fixingSeriesLabel.setFont(TableConst.fontBold);

			pnLabel.add(this.fixingSeriesLabel, new GridBagConstraints(0, 1, 2, 1,
					1.0d, 1.0d, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 15, 4, 5), 0, 0));
		}
		setLayout(new BorderLayout());
		add(pnButtons, BorderLayout.EAST);
		add(pnLabel, BorderLayout.WEST);
		// Fixed 249 by 38 size, so the bar keeps one height whatever buttons are shown.
		Dimension dim = new Dimension(249, 38);
		setMaximumSize(dim);
		setMinimumSize(dim);
		setPreferredSize(dim);
		// Start Batch stays disabled and Nothing Done stays hidden until the first state update
		// sets them.
		submitBatchButton.setEnabled(false);
		btNothingDone.setVisible(false);
	}
	
	/**
	 * Public entry point that re-derives both labels from the current batch order.
	 */
	public void resetBatchIdAndFixingLabel() {
		displayBatchId();		
	}
	
	/**
	 * Leaves the batch ID label as the bare prefix on any early return, so an empty, finished or
	 * unidentified batch never shows a stale ID. For example, a batch with ID B1 that is still
	 * live shows "Batch ID :  B1".
	 */
	private final void displayBatchId() {
		lbBatchId.setText(BATCH_ID); //$NON-NLS-1$
		AbstractOmsTableModel model = this.xccyNettingTable.getModel();
		if (!(model instanceof XccyNettingTableModel)) {
			return;
		}
		XccyBatchOrder xccyBatchOrder = ((XccyNettingTableModel) model).getXccyBatchOrder();
		// A non-fixing model is judged by the first summary row: there must be one, its order must
		// exist, and its status must not be done.
		if (!(model instanceof XccyFixingTableModel)) {
			List<SummaryData> actualSummaryDatas = ((XccyNettingTableModel) model).getActualSummaryDatas();
			final int size = actualSummaryDatas.size();
			if (size == 0) {
				return;
			}
			RowData rowData = (RowData) actualSummaryDatas.get(0);
			IOrder order = rowData.getIOrder();
			if (order == null) {
				return;
			}
			if (order.getStatus().isDone()) {
				return;
			}
		} else {
			int xccyBatchOrderSize = xccyBatchOrder.getBatchSize();
			if (xccyBatchOrderSize == 0) {
				return;
			}
			boolean batchIsDone = xccyBatchOrder.isBatchDone();
			if (batchIsDone) {
				return;
			}
			
			String text = xccyBatchOrder.getFixingLabel();
			text = text == null ? "" : CT_FIXING_SERIES + text;
			fixingSeriesLabel.setText(text);
		}

		// A null batch ID leaves just the prefix.
		String text = xccyBatchOrder.getBatchID() == null ? BATCH_ID
				: BATCH_ID + xccyBatchOrder.getBatchID();
		lbBatchId.setText(text);
	}
	
	/**
	 * Setting the flag disables both submit buttons and Provider. Clearing a previously set flag
	 * re-applies the layout of the current RFQ state. Clearing an already clear flag
	 * leaves them as they are.
	 */
	public void enableNotInTradingStateMessageAndProvider(boolean tableContainsDifferentAccountGroups) {
		// Computed before the field is overwritten. The state is re-applied only when a set flag
		// is cleared; repeated calls with false do nothing extra.
		boolean changingDifferentAccountGroupsFlag = this.tableContainsDifferentAccountGroups != tableContainsDifferentAccountGroups;
		this.tableContainsDifferentAccountGroups = tableContainsDifferentAccountGroups;
		// The batch ID label is hidden while the warnings are shown, because both occupy the same
		// cell in the netting layout.
		lbBatchId.setVisible(!tableContainsDifferentAccountGroups);
		if (xccyNettingTable.isXCCYNetting()) {
			this.upperMessageLabel.setVisible(tableContainsDifferentAccountGroups);
			this.lowerMessageLabel.setVisible(tableContainsDifferentAccountGroups);
		}
		// The Provider entry may be absent from the manager, so it is null-checked before being
		// disabled.
		JComponent providerButton = (JComponent) this.compManager.getComponent("Provider");
		if (this.tableContainsDifferentAccountGroups) {
			submitBatchButton.setEnabled(false);
			submitXCCYBatchButton.setEnabled(false);
			if (providerButton != null) providerButton.setEnabled(false);
		} else if (changingDifferentAccountGroupsFlag) {
			XccyBatchOrder xccyBatchOrder = xccyNettingTableModel.getXccyBatchOrder();
			// Re-applying the state clears the Provider disable above, because every state either
			// sets Provider or leaves it at the disabled default of the update.
			updateButtonStatusOnRFQStateChanged(xccyBatchOrder.getRFQLifeCycleState());
			// a ready CT RFQ batch with its provider chosen can start, as after the provider's choice
			if (xccyNettingTable.isXCCYNetting() && xccyBatchOrder.getRFQLifeCycleState() == XccyNetRfqLifeCycleProcessor.READY
					&& !xccyBatchOrder.getXccyNetCapableProvider().isEmpty()) {
				submitXCCYBatchButton.setVisible(true);
				submitXCCYBatchButton.setEnabled(true);
				submitBatchButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * Each call starts from a default of Provider, Refresh and Close disabled with Trading Status
	 * TRUE; a case changes only what differs from that. The steps run in a fixed order: tab
	 * flashing, defaults, the fixing-table reset, the per-state switch, the disconnection
	 * override, then a label refresh. For netting tables, a case that does not assign a button
	 * keeps its earlier setting.
	 */
	private final void updateButtonStatusOnRFQStateChanged(int rfqLifeCycleState) {
		highLightXccyTab();
		this.compManager.setEnabled("Provider", false);
		// The manager also stores this flag under a key next to the components, and other code can
		// read it.
		this.compManager.putComponent("Trading Status", Boolean.TRUE);
		this.compManager.setEnabled("Refresh", false);
		this.compManager.setEnabled("Close", false);
		if (this.xccyNettingTable.isXCCYFixing()) {
			// Fixing tables start from a cleared, hidden button set before the state is applied
			submitXCCYBatchButton.setText(""); //$NON-NLS-1$
			submitBatchButton.setText(""); //$NON-NLS-1$
			btNothingDone.setText(""); //$NON-NLS-1$
			btNothingDone.setBorder(regularOkButtonBorder);
			bankStoppedLabel.setVisible(false);
			submitXCCYBatchButton.setEnabled(false);
			submitBatchButton.setEnabled(false);
			btNothingDone.setEnabled(false);
			submitXCCYBatchButton.setVisible(false);
			submitBatchButton.setVisible(false);
			btNothingDone.setVisible(false);
		}
		switch (rfqLifeCycleState) {
		// Code 0 hides everything on a netting table and only re-enables Close.
		case 0:
			if (this.xccyNettingTable.isXCCYNetting()) {
				submitXCCYBatchButton.setText(""); //$NON-NLS-1$
				submitBatchButton.setText(""); //$NON-NLS-1$
				btNothingDone.setText(""); //$NON-NLS-1$
				btNothingDone.setBorder(regularOkButtonBorder);
				bankStoppedLabel.setVisible(false);
				submitXCCYBatchButton.setEnabled(false);
				submitBatchButton.setEnabled(false);
				btNothingDone.setEnabled(false);
				submitXCCYBatchButton.setVisible(false);
				submitBatchButton.setVisible(false);
				btNothingDone.setVisible(false);
			}
			this.compManager.setEnabled("Close", true);
			break;
		// Code 2000 changes nothing beyond the common defaults.
		case 2000:
			break;
		// A netting table shows Start Batch but keeps it disabled, and the CT batch button stays
		// hidden until a provider is chosen (see onSaveButtonClicked and
		// enableNotInTradingStateMessageAndProvider). Other tables can send at once. Both table
		// kinds get Provider, Refresh and Close back, with Trading Status FALSE.
		case XccyNetRfqLifeCycleProcessor.READY:
			if (this.xccyNettingTable.isXCCYNetting()) {
				submitXCCYBatchButton.setText("Start CT RFQ Batch");
				submitBatchButton.setText("Start Batch");
				btNothingDone.setText("Nothing Done");
				btNothingDone.setBorder(regularOkButtonBorder);
				bankStoppedLabel.setVisible(false);
				submitXCCYBatchButton.setEnabled(false);
				submitBatchButton.setEnabled(false);
				btNothingDone.setEnabled(false);
				submitXCCYBatchButton.setVisible(false);
				submitBatchButton.setVisible(true);
				btNothingDone.setVisible(false);
			} else {
				submitXCCYBatchButton.setText("Send CT FIX Batch");
				btNothingDone.setText("Nothing Done");
				submitXCCYBatchButton.setEnabled(true);
				submitXCCYBatchButton.setVisible(true);
				btNothingDone.setEnabled(false);
				btNothingDone.setVisible(false);
			}
			this.compManager.setEnabled("Provider", true);
			this.compManager.putComponent("Trading Status", Boolean.FALSE);
			this.compManager.setEnabled("Refresh", true);
			this.compManager.setEnabled("Close", true);
			break;
		// Codes 2003 and 2004 differ only in the CT button text: 2004 reads "Restart". In both,
		// the button is shown but disabled.
		case 2003:
		case 2004:
			if (this.xccyNettingTable.isXCCYNetting()) {
				if (rfqLifeCycleState == 2003) {
					submitXCCYBatchButton.setText("Start CT RFQ Batch");
				} else {
					submitXCCYBatchButton.setText("Restart CT RFQ Batch");
				}
				submitBatchButton.setText("Start Batch");
				btNothingDone.setText("Nothing Done");
				btNothingDone.setBorder(regularOkButtonBorder);
				bankStoppedLabel.setVisible(false);
				submitXCCYBatchButton.setEnabled(false);
				submitBatchButton.setEnabled(false);
				btNothingDone.setEnabled(false);
				submitXCCYBatchButton.setVisible(true);
				submitBatchButton.setVisible(false);
				btNothingDone.setVisible(true);
			} else {
				submitXCCYBatchButton.setText(""); //$NON-NLS-1$
				btNothingDone.setText(""); //$NON-NLS-1$				
				submitXCCYBatchButton.setEnabled(false);
				submitXCCYBatchButton.setVisible(false);
				btNothingDone.setEnabled(false);
				btNothingDone.setVisible(false);
			}			
			break;
		// While quoting, only Nothing Done can be pressed; a fixing table even hides the accept
		// button.
		case XccyNetRfqLifeCycleProcessor.QUOTING:
		case 2006:
			if (this.xccyNettingTable.isXCCYNetting()) {
				submitXCCYBatchButton.setText("Accept CT RFQ Price");
				submitBatchButton.setText("Start Batch");
				btNothingDone.setText("Nothing Done");
				btNothingDone.setBorder(regularOkButtonBorder);
				bankStoppedLabel.setVisible(false);
				submitXCCYBatchButton.setEnabled(false);
				submitBatchButton.setEnabled(false);
				btNothingDone.setEnabled(true);
				submitXCCYBatchButton.setVisible(true);
				submitBatchButton.setVisible(false);
				btNothingDone.setVisible(true);
			} else {
				submitXCCYBatchButton.setText("Accept CT Fixing Price");
				btNothingDone.setText("Nothing Done");
				submitXCCYBatchButton.setEnabled(false);
				submitXCCYBatchButton.setVisible(false);
				btNothingDone.setEnabled(true);
				btNothingDone.setVisible(true);
			}
			break;
		// Same netting layout as the quoting case, but a fixing table shows the disabled accept
		// button and relabels Nothing Done as "Cancel".
		case 2007:
		case 2014:
			if (this.xccyNettingTable.isXCCYNetting()) {
				submitXCCYBatchButton.setText("Accept CT RFQ Price");
				submitBatchButton.setText("Start Batch");
				btNothingDone.setText("Nothing Done");
				btNothingDone.setBorder(regularOkButtonBorder);
				bankStoppedLabel.setVisible(false);
				submitXCCYBatchButton.setEnabled(false);
				submitBatchButton.setEnabled(false);
				btNothingDone.setEnabled(true);
				submitXCCYBatchButton.setVisible(true);
				submitBatchButton.setVisible(false);
				btNothingDone.setVisible(true);
			} else {
				submitXCCYBatchButton.setText("Accept CT Fixing Price");
				btNothingDone.setText("Cancel");
				submitXCCYBatchButton.setEnabled(false);
				submitXCCYBatchButton.setVisible(true);
				btNothingDone.setEnabled(true);
				btNothingDone.setVisible(true);
			}
			break;
		// Only this state enables the accept button on both table kinds.
		case XccyNetRfqLifeCycleProcessor.QUOTED:
			if (this.xccyNettingTable.isXCCYNetting()) {
				submitXCCYBatchButton.setText("Accept CT RFQ Price");
				submitBatchButton.setText("Start Batch");
				btNothingDone.setText("Nothing Done");
				btNothingDone.setBorder(regularOkButtonBorder);
				bankStoppedLabel.setVisible(false);
				submitXCCYBatchButton.setEnabled(true);
				submitBatchButton.setEnabled(false);
				btNothingDone.setEnabled(true);
				submitXCCYBatchButton.setVisible(true);
				submitBatchButton.setVisible(false);
				btNothingDone.setVisible(true);
			} else {
				submitXCCYBatchButton.setText("Accept CT Fixing Price");
				btNothingDone.setText(""); //$NON-NLS-1$				
				submitXCCYBatchButton.setEnabled(true);
				submitXCCYBatchButton.setVisible(true);
				btNothingDone.setEnabled(false);
				btNothingDone.setVisible(false);
			}
			break;
		// While accepting, the accept button is shown disabled and only Nothing Done (or Cancel on
		// a fixing table) can be pressed.
		case XccyNetRfqLifeCycleProcessor.ACCEPTING:
			if (this.xccyNettingTable.isXCCYNetting()) {
				submitXCCYBatchButton.setText("Accept CT RFQ Price");
				submitBatchButton.setText("Start Batch");
				btNothingDone.setText("Nothing Done");
				btNothingDone.setBorder(regularOkButtonBorder);
				bankStoppedLabel.setVisible(false);
				submitXCCYBatchButton.setEnabled(false);
				submitBatchButton.setEnabled(false);
				btNothingDone.setEnabled(true);
				submitXCCYBatchButton.setVisible(true);
				submitBatchButton.setVisible(false);
				btNothingDone.setVisible(true);
			} else {
				submitXCCYBatchButton.setText("Accept CT RFQ Price");
				btNothingDone.setText("Cancel");
				submitXCCYBatchButton.setEnabled(false);
				submitXCCYBatchButton.setVisible(true);
				btNothingDone.setEnabled(true);
				btNothingDone.setVisible(true);
			}
			break;
		// Restart enables both start buttons on a netting table and hands Provider, Refresh and
		// Close back, as READY does.
		case XccyNetRfqLifeCycleProcessor.RESTART:
			if (this.xccyNettingTable.isXCCYNetting()) {
				submitXCCYBatchButton.setText("Restart CT RFQ Batch");
				submitBatchButton.setText("Start Batch");
				btNothingDone.setText("Nothing Done");
				btNothingDone.setBorder(regularOkButtonBorder);
				bankStoppedLabel.setVisible(false);
				submitXCCYBatchButton.setEnabled(true);
				submitBatchButton.setEnabled(true);
				btNothingDone.setEnabled(false);
				submitXCCYBatchButton.setVisible(true);
				submitBatchButton.setVisible(true);
				btNothingDone.setVisible(false);
			} else {
				submitXCCYBatchButton.setText("Resend CT FIX Batch");
				btNothingDone.setText("Nothing Done");
				submitXCCYBatchButton.setEnabled(true);
				submitXCCYBatchButton.setVisible(true);
				btNothingDone.setEnabled(false);
				btNothingDone.setVisible(false);
			}
			this.compManager.setEnabled("Provider", true);
			this.compManager.putComponent("Trading Status", Boolean.FALSE);
			this.compManager.setEnabled("Refresh", true);
			this.compManager.setEnabled("Close", true);
			break;
		// A netting table replaces the buttons with the "Bank Stopped" label and an OK button; a
		// fixing table gets only the OK button.
		case 2011:
			if (this.xccyNettingTable.isXCCYNetting()) {
				submitXCCYBatchButton.setText("");
				submitBatchButton.setText("");
				btNothingDone.setText("OK");
				btNothingDone.setBorder(this.okButtonBorder);
				// The label text persists across states. 2019 sets it to "No Credit", 2020 sets it
				// to empty, so 2011 and 2012 set "Bank Stopped" again.
				bankStoppedLabel.setText("Bank Stopped");
				bankStoppedLabel.setVisible(true);
				submitXCCYBatchButton.setEnabled(false);
				submitBatchButton.setEnabled(false);
				btNothingDone.setEnabled(true);
				submitXCCYBatchButton.setVisible(false);
				submitBatchButton.setVisible(false);
				btNothingDone.setVisible(true);
			} else {
				submitXCCYBatchButton.setText("");
				btNothingDone.setText("OK");
				btNothingDone.setBorder(this.okButtonBorder);
				submitXCCYBatchButton.setEnabled(false);
				submitXCCYBatchButton.setVisible(false);
				btNothingDone.setEnabled(true);
				btNothingDone.setVisible(true);
			}
			break;
		// Keeps the accept button visible but disabled, and resets the label text while hiding it.
		case 2012:
			if (this.xccyNettingTable.isXCCYNetting()) {
				submitXCCYBatchButton.setText("Accept CT RFQ Price");
				submitBatchButton.setText("Start Batch");
				btNothingDone.setText("Nothing Done");
				bankStoppedLabel.setText("Bank Stopped");
				btNothingDone.setBorder(regularOkButtonBorder);
				submitXCCYBatchButton.setEnabled(false);
				submitBatchButton.setEnabled(false);
				btNothingDone.setEnabled(false);
				submitXCCYBatchButton.setVisible(true);
				submitBatchButton.setVisible(false);
				btNothingDone.setVisible(true);
				bankStoppedLabel.setVisible(false);
			} else {
				submitXCCYBatchButton.setText("");
				btNothingDone.setText("");
				submitXCCYBatchButton.setEnabled(false);
				submitXCCYBatchButton.setVisible(false);
				btNothingDone.setEnabled(false);
				btNothingDone.setVisible(false);
			}
			break;
		// Only the close action remains, relabelled on the Nothing Done button, and the manager's
		// Close entry is enabled.
		case XccyNetRfqLifeCycleProcessor.CLOSE:
			if (this.xccyNettingTable.isXCCYNetting()) {
				submitXCCYBatchButton.setText("");
				submitBatchButton.setText("");
				btNothingDone.setText("Close CT RFQ Batch");
				btNothingDone.setBorder(regularOkButtonBorder);
				bankStoppedLabel.setVisible(false);
				submitXCCYBatchButton.setEnabled(false);
				submitBatchButton.setEnabled(false);
				btNothingDone.setEnabled(true);
				submitXCCYBatchButton.setVisible(false);
				submitBatchButton.setVisible(false);
				btNothingDone.setVisible(true);
			} else {
				submitXCCYBatchButton.setText("");
				btNothingDone.setText("Close CT FIX Batch");
				submitXCCYBatchButton.setEnabled(false);
				submitXCCYBatchButton.setVisible(false);
				btNothingDone.setEnabled(true);
				btNothingDone.setVisible(true);
			}
			this.compManager.setEnabled("Close", true);
			break;
		// A netting table keeps the buttons from its previous state here; only the shared entries
		// are forced to disabled, with Trading Status FALSE.
		case XccyNetRfqLifeCycleProcessor.SENT:
		case 2016:
			if (!this.xccyNettingTable.isXCCYNetting()) {
				submitXCCYBatchButton.setText("");
				btNothingDone.setText("");
				submitXCCYBatchButton.setEnabled(false);
				submitXCCYBatchButton.setVisible(false);
				btNothingDone.setEnabled(false);
				btNothingDone.setVisible(false);
			}
			this.compManager.setEnabled("Provider", false);
			this.compManager.putComponent("Trading Status", Boolean.FALSE);
			this.compManager.setEnabled("Refresh", false);
			this.compManager.setEnabled("Close", false);
			break;
		// As for the sent states, except that a fixing table shows an OK button to acknowledge.
		case XccyNetRfqLifeCycleProcessor.FIXED:
		case 2018:
			if (!this.xccyNettingTable.isXCCYNetting()) {
				submitXCCYBatchButton.setText("");
				btNothingDone.setText("OK");
				submitXCCYBatchButton.setEnabled(false);
				submitXCCYBatchButton.setVisible(false);
				btNothingDone.setEnabled(true);
				btNothingDone.setVisible(true);
			}
			this.compManager.setEnabled("Provider", false);
			this.compManager.putComponent("Trading Status", Boolean.FALSE);
			this.compManager.setEnabled("Refresh", false);
			this.compManager.setEnabled("Close", false);
			break;
		// Codes 2019 and 2020 apply to both table kinds and differ only in the label text: "No
		// Credit" or empty.
		case 2019:
			submitXCCYBatchButton.setText("");
			submitBatchButton.setText("");
			btNothingDone.setText("OK");
			bankStoppedLabel.setText("No Credit");
			btNothingDone.setBorder(this.okButtonBorder);
			submitXCCYBatchButton.setEnabled(false);
			submitBatchButton.setEnabled(false);
			btNothingDone.setEnabled(true);
			submitXCCYBatchButton.setVisible(false);
			submitBatchButton.setVisible(false);
			btNothingDone.setVisible(true);
			bankStoppedLabel.setVisible(true);
			break;
		case 2020:
			submitXCCYBatchButton.setText("");
			submitBatchButton.setText("");
			btNothingDone.setText("OK");
			bankStoppedLabel.setText("");
			btNothingDone.setBorder(this.okButtonBorder);
			submitXCCYBatchButton.setEnabled(false);
			submitBatchButton.setEnabled(false);
			btNothingDone.setEnabled(true);
			submitXCCYBatchButton.setVisible(false);
			submitBatchButton.setVisible(false);
			btNothingDone.setVisible(true);
			bankStoppedLabel.setVisible(true);
			break;
		// An unknown code falls back to a disabled READY-style layout. The exception is only
		// printed to standard output, not thrown, so the disconnection check and label refresh
		// still run.
		default:
			if (this.xccyNettingTable.isXCCYNetting()) {
				submitXCCYBatchButton.setText("Start CT RFQ Batch");
				submitBatchButton.setText("Start Batch");
				btNothingDone.setText("Nothing Done");
				btNothingDone.setBorder(regularOkButtonBorder);
				bankStoppedLabel.setVisible(false);
				submitXCCYBatchButton.setEnabled(false);
				submitBatchButton.setEnabled(false);
				btNothingDone.setEnabled(false);
				submitXCCYBatchButton.setVisible(false);
				submitBatchButton.setVisible(true);
				btNothingDone.setVisible(false);
			} else {
				submitXCCYBatchButton.setText("Send CT FIX Batch");
				btNothingDone.setText("Nothing Done");
				btNothingDone.setBorder(regularOkButtonBorder);
				bankStoppedLabel.setVisible(false);
				submitXCCYBatchButton.setEnabled(false);
				submitBatchButton.setEnabled(false);
				btNothingDone.setEnabled(false);
				submitXCCYBatchButton.setVisible(false);
				btNothingDone.setVisible(false);
			}

			RuntimeException rtException = new RuntimeException(
					"XccyNetGlobalCommadsPanel.displayXccyGlobalButtons: Incorrect RFQ Life Cycle State = "
							+ rfqLifeCycleState);
			rtException.printStackTrace(System.out);
		}

		// A disconnection overrides whatever the state chose: every button is disabled, and a
		// netting table shows only the disabled Start Batch.
		if (RFQLifeCycleProcessor.isDisconnected()) {
			if (this.xccyNettingTable.isXCCYNetting()) {
				submitXCCYBatchButton.setEnabled(false);
				submitBatchButton.setEnabled(false);
				btNothingDone.setEnabled(false);
				submitXCCYBatchButton.setVisible(false);
				submitBatchButton.setVisible(true);
				btNothingDone.setVisible(false);
			} else {
				submitXCCYBatchButton.setEnabled(false);
				submitBatchButton.setEnabled(false);
				btNothingDone.setEnabled(false);
				submitXCCYBatchButton.setVisible(false);
				submitBatchButton.setVisible(false);
				btNothingDone.setVisible(false);
			}
		}
		System.out.println("Update Global Panel ");

		/* Refresh the Batch Id label */
		displayBatchId();
	}

	/**
	 * Goes through every tab, not just this panel's, and reads each netting tab's own batch state.
	 * A change on one netting blotter therefore updates the flashing of all of them, with tabs
	 * matched by title.
	 */
	private final void highLightXccyTab() {
		SingletonTabbedPane tabbedPane = SingletonTabbedPane.getInstance();
		int tabCount = tabbedPane.getTabCount();
		for (int tabIndex = 0; tabIndex < tabCount; tabIndex++) {
			JComponent comp = ((JComponent) tabbedPane
					.getComponentAt(tabIndex));
			// Skips tabs that are not a blotter panel, or whose table is not a netting table.
			if (!(comp instanceof RequirementsBlotterPanel)
					|| !(((RequirementsBlotterPanel) comp).getTable() instanceof XccyNettingTable)) {
				continue;
			}
			JTable xccyNettingTable = ((RequirementsBlotterPanel) comp)
					.getTable();
			XccyNettingTableModel model = (XccyNettingTableModel) xccyNettingTable
					.getModel();
			XccyBatchOrder order = model.getXccyBatchOrder();
			int rfqOrderLifeCycleState = order.getRFQLifeCycleState();
			final String tabName = tabbedPane.getTitleAt(tabIndex);
			if (this.shoudXccyTabIndicateTrading(rfqOrderLifeCycleState)) {
				SingletonTabbedPane.startTradingOrderTabFlashing(tabName);
			} else {
				SingletonTabbedPane.stopTradingOrderTabFlashing(tabName);
			}
		}
	}

	/**
	 * True only for the twelve codes listed. For example, 2004 starts flashing, while 2000 or 0
	 * stops it.
	 */
	private final boolean shoudXccyTabIndicateTrading(int rfqLifeCycleState) {
		return (rfqLifeCycleState == 2005
				|| rfqLifeCycleState == 2006
				|| rfqLifeCycleState == 2003
				|| rfqLifeCycleState == 2004
				|| rfqLifeCycleState == 2007
				|| rfqLifeCycleState == 2014
				|| rfqLifeCycleState == 2008
				|| rfqLifeCycleState == 2009
				|| rfqLifeCycleState == 2011
				|| rfqLifeCycleState == 2019
				|| rfqLifeCycleState == 2020
				|| rfqLifeCycleState == 2012);
	}

}
