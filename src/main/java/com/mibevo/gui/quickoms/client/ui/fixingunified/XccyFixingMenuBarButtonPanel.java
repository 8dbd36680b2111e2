/*
 * Builds a fixed-size strip holding a fixing-provider button, a vertical separator and four small
 * icon buttons for refresh, export, print and close, each bound to an action on the fixing table.
 * The constructor sets the provider button's first look. In single-dealer mode it finds the
 * preferred provider for an entity and shows it in bold through setSelectedFixingProvider.
 * Otherwise it keeps the placeholder text in 11pt Arial. init lays the buttons out in one
 * GridBagLayout row and registers each one under a string key with the table's component manager.
 * It also registers tooltips when a repository exists.
 */
package com.mibevo.gui.quickoms.client.ui.fixingunified;

import com.mibevo.gui.laf.AbstractGuiFactory;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.CloseTabAction;
import com.mibevo.gui.quickoms.client.ui.xccynetting.actions.RefreshAction;
import com.mibevo.gui.quickoms.client.ui.xccynetting.components.XccyNetCompManager;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTableModel;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.TooltipRepository;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.trading.component.FlatButton;
import com.mibevo.gui.trading.plugin.IdTradingPlugin;
import com.mibevo.gui.trading.refdata.TradingTooltipConst;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public final class XccyFixingMenuBarButtonPanel extends JPanel {
	/**
	 * Used as preferred, minimum and maximum size so the strip stays 205 by 30 px. The row inside
	 * needs 95 + 5 px for the provider button, then 20 + 5 + 3, 20 + 3, 20 + 3 and 20 + 7 px for
	 * the four icon buttons, which is 201 px before the separator.
	 */
	private static final Dimension PANEL_SIZE = new Dimension(205, 30);
	private static final Dimension PROVIDER_PREFERRED_SIZE = new Dimension(145, 32);
	private static final Dimension PROVIDER_MINIMUM_SIZE = new Dimension(145, 32);
	private static final Dimension PROVIDER_MAXIMUM_SIZE = new Dimension(145, 32);
	private static final Dimension FIXING_BUTTON_SIZE = new Dimension(95, 32);
	/**
	 * Fixed 20 by 20 px size shared by the four icon buttons, set as preferred, minimum and
	 * maximum so GridBagLayout does not stretch them.
	 */
	private static final Dimension BUTTON_DIMENSION = new Dimension(20, 20);

	private JButton btClose, btPrint, btExport, btRefresh;
	private XccyFixingTable xccyFixingTable;
	private XccyNettingTableModel xccyNettingTableModel;
	private final JButton xccyFixingProviderButton;

	public XccyFixingMenuBarButtonPanel(XccyFixingTable xccyFixingTable,
			ConfigXccyFixingBatchAction configXccyFixingBatchAction) {
		super(new BorderLayout());
		this.xccyFixingTable = xccyFixingTable;
		this.xccyNettingTableModel = xccyFixingTable.getModel();
		// Created before the mode check because setSelectedFixingProvider reads this final field;
		// the initial text matches the placeholder that method shows for null.
		xccyFixingProviderButton = new JButton("Select Fixing");
		xccyFixingProviderButton.addActionListener(configXccyFixingBatchAction);
		String entity;
		// In single-dealer mode the label starts with a preferred provider; otherwise it keeps the
		// placeholder text in 11pt Arial and is not bolded here.
		boolean singleDealerMode = RefPrefDataUtils.isSingleDealerModeForXccyNetting(xccyFixingTable);
		if (!singleDealerMode) {
			xccyFixingProviderButton.setFont(AbstractGuiFactory.FONT_11PT_ARIAL);
		}
		else {//for a super user 
			entity = RefPrefDataUtils.getSuperUserEntity();
			// The first actual order's customer, when the list is non-empty and that order is
			// non-null, replaces the super user entity; a null or empty list keeps the super user
			// entity.
			List<BlotterOrder> actualOrders = xccyNettingTableModel.getActualOrders();
			if (actualOrders != null && actualOrders.size() != 0) {
				IOrder order = actualOrders.get(0);
				if (order != null) {
					entity = order.getCustomer();
				}
			}
			String preferredProvider = RefPrefDataUtils.getPreferredProvider(entity);
			setSelectedFixingProvider(preferredProvider);
		}
		init(xccyFixingProviderButton);
		setPreferredSize(PANEL_SIZE);
		setMinimumSize(PANEL_SIZE);
		setMaximumSize(PANEL_SIZE);
	}

	private void init(JButton xccyFixingProviderButton) {
		XccyNetCompManager compManager = xccyFixingTable.getCompManager();
		btClose = new FlatButton();
		btClose.setPreferredSize(BUTTON_DIMENSION);
		btClose.setMinimumSize(BUTTON_DIMENSION);
		btClose.setMaximumSize(BUTTON_DIMENSION);
		btClose.setAction(new CloseTabAction(xccyFixingTable));
		compManager.putComponent("Close", btClose);
		btPrint = new FlatButton();
		btPrint.setPreferredSize(BUTTON_DIMENSION);
		btPrint.setMinimumSize(BUTTON_DIMENSION);
		btPrint.setMaximumSize(BUTTON_DIMENSION);
		btPrint.setAction(new CtFixPrintAction(xccyFixingTable));
		compManager.putComponent("Print", btPrint);
		btExport = new FlatButton();
		btExport.setPreferredSize(BUTTON_DIMENSION);
		btExport.setMinimumSize(BUTTON_DIMENSION);
		btExport.setMaximumSize(BUTTON_DIMENSION);
		btExport.setAction(new XccyFixingExportAction(xccyFixingTable));
		compManager.putComponent("Export", btExport);
		btRefresh = new FlatButton();
		btRefresh.setPreferredSize(BUTTON_DIMENSION);
		btRefresh.setMinimumSize(BUTTON_DIMENSION);
		btRefresh.setMaximumSize(BUTTON_DIMENSION);
		btRefresh.setAction(new RefreshAction(xccyFixingTable));
		compManager.putComponent("Refresh", btRefresh);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(null);

		panel.setOpaque(false);

		xccyFixingProviderButton.setPreferredSize(FIXING_BUTTON_SIZE);
		xccyFixingProviderButton.setMinimumSize(FIXING_BUTTON_SIZE);
		xccyFixingProviderButton.setMaximumSize(FIXING_BUTTON_SIZE);
		// Keeps the look-and-feel border's top and bottom insets but trims left and right to 2 px,
		// leaving more of the 95 px width for the provider name.
		Insets buttonOldBorderInsets = xccyFixingProviderButton.getBorder().getBorderInsets(xccyFixingProviderButton);
		xccyFixingProviderButton.setBorder(
				new EmptyBorder(buttonOldBorderInsets.top, 2, buttonOldBorderInsets.bottom, 2));
		xccyFixingProviderButton.setHorizontalAlignment(SwingConstants.CENTER);
		compManager.putComponent("Provider", xccyFixingProviderButton);
		// Seeds the "Trading Status" entry with Boolean.FALSE next to the buttons registered
		// above, so the component manager holds this flag as well as components.
		compManager.putComponent("Trading Status", Boolean.FALSE);
		// Every cell in this row has weightx 0, so no column takes extra width; weighty 1 lets
		// each cell use the full row height, and the provider button fills its cell horizontally.
		panel.add(
				xccyFixingProviderButton,
				new GridBagConstraints(0, 0, 1, 1, 0, 1,
						GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
						new Insets(3, 0, 2, 5), 0, 0));

		JSeparator separator = new JSeparator(JSeparator.VERTICAL);
		separator.setBackground(new Color(149, 161, 209));
		panel.add(separator,
				new GridBagConstraints(1, 0, 1, 1, 0, 1,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));

		panel.add(btRefresh, new GridBagConstraints(
				2, 0, 1, 1, 0, 1,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(4, 5, 3, 3), 0, 0));

		panel.add(btExport, new GridBagConstraints(
				3, 0, 1, 1, 0, 1,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(4, 0, 3, 3), 0, 0));
		panel.add(btPrint, new GridBagConstraints(
				4, 0, 1, 1, 0, 1,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(4, 0, 3, 3), 0, 0));

		panel.add(btClose, new GridBagConstraints(
				5, 0, 1, 1, 0, 1,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(4, 0, 3, 7), 0, 0));

		// Docked east, so with nothing in the centre the buttons sit against the right edge of the
		// strip.
		add(panel, BorderLayout.EAST);

		setOpaque(false);

		// Tooltips are registered only when the trading plugin's repository exists; otherwise the
		// buttons get none and nothing is thrown here.
		TooltipRepository tooltipRepo = TradingTooltipConst.getTooltipRepository(IdTradingPlugin.TRADING);
		if (tooltipRepo != null) {
			tooltipRepo.registerComponent(btClose, "BtnXccyNetClose");
			tooltipRepo.registerComponent(btPrint, "BtnXccyNetPrint");
			tooltipRepo.registerComponent(btExport, "BtnXccyNetExport");
			tooltipRepo.registerComponent(btRefresh, "BtnXccyNetRefresh");
			tooltipRepo.registerComponent(xccyFixingProviderButton, "BtnXccyNetProvider");
		}
	}

	/**
	 * Package-visible so the label can be changed after construction, such as after a save or
	 * send. Bold is derived from the current font on each call. A null provider falls back to the
	 * "Select Fixing" placeholder, so passing null restores the initial text but leaves it bold.
	 */
	void setSelectedFixingProvider(String selectedFixingProvider) {
		xccyFixingProviderButton.setFont(xccyFixingProviderButton.getFont().deriveFont(Font.BOLD));
		if (selectedFixingProvider == null) {
			selectedFixingProvider = "Select Fixing";
		}
		xccyFixingProviderButton.setText(selectedFixingProvider);
	}
}
