/*
 * Shows a waiting message until reference data has arrived, then replaces it, once, with the
 * blotter's menu bar above its table. The constructor registers with the shared
 * OptionsResponseProcessor and also checks whether the data is already there. This means the swap
 * happens whether the data came before or after construction. onRefDataFetched guards itself so
 * that any later call does nothing.
 */
package com.mibevo.gui.options.orderblotter;

import com.mibevo.gui.component.DimmablePanel;
import com.mibevo.gui.desktop.api.AltairNavigatablePanel;
import com.mibevo.gui.options.functional.OptionsOrderManager;
import com.mibevo.gui.options.functional.OptionsResponseProcessor;
import com.mibevo.gui.options.functional.RefDataListener;
import com.mibevo.gui.options.ticket.OptionsGuiConst;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OptionsBlotterPanel extends DimmablePanel implements AltairNavigatablePanel, RefDataListener {
	// Business logic
	protected OptionsOrderManager orderManager = null;

	// Controls
	private OptionsBlotterTablePanel pnBlotter = null;
	private OptionsBlotterMenuBarPanel pnMenu = null;
	private JPanel pnRefDataWait = null;

	/**
	 * Set on the first onRefDataFetched call, so the panel swap and menu creation happen once even
	 * if both the constructor check and the listener fire.
	 */
	private boolean initialized = false;

	public OptionsBlotterPanel(OptionsOrderManager orderManager) {
		super();
		this.orderManager = orderManager;
		pnBlotter = new OptionsBlotterTablePanel(orderManager);
		pnRefDataWait = buildRefDataWaitPanel();
		init();
		// Registering before the check means data arriving in between still reaches
		// onRefDataFetched through the listener; data that arrived earlier is caught by the check.
		OptionsResponseProcessor.getInstance().addRefDataListener(this);
		if (OptionsResponseProcessor.getInstance().hasReferenceDataArrived()) {
			onRefDataFetched();
		}

	}

	protected void init() {
		setLayout(new BorderLayout());
		setOpaque(false);

		add(pnRefDataWait, BorderLayout.CENTER);
	}

	/**
	 * Besides returning the panel, this assigns pnRefDataWait itself and adds it to this panel;
	 * init then adds it again at CENTER. The vertical glue above and below centres the label
	 * vertically.
	 */
	protected JPanel buildRefDataWaitPanel() {
		pnRefDataWait = new JPanel();
		pnRefDataWait.setLayout(new BoxLayout(pnRefDataWait, BoxLayout.Y_AXIS));
		pnRefDataWait.setOpaque(false);
		JLabel pnRefDataWaitMessage = new JLabel("Waiting for Reference Data...");
		pnRefDataWaitMessage.setAlignmentX(Component.CENTER_ALIGNMENT);
		pnRefDataWaitMessage.setAlignmentY(Component.CENTER_ALIGNMENT);
		pnRefDataWaitMessage.setForeground(Color.white);
		pnRefDataWaitMessage.setFont(OptionsGuiConst.FONT_14PT_DIALOG_BOLD);
		pnRefDataWait.add(Box.createVerticalGlue());
		pnRefDataWait.add(pnRefDataWaitMessage);
		pnRefDataWait.add(Box.createVerticalGlue());
		add(pnRefDataWait);
		return pnRefDataWait;
	}

	/**
	 * @see AltairNavigatablePanel#getCurrentlyVisibleNavigatablePanelID()
	 */

	public NavigatablePanelID getCurrentlyVisibleNavigatablePanelID() {
		// Returns the options id regardless of whether the wait panel or the blotter is showing.
		return NAV_PANEL_ID_OPTIONS;
	}

	@Override
	public void onRefDataFetched() {
		if (initialized) {
			return;
		}
		// After this flag is set, pnBlotter.init runs before the menu is built, since the menu is
		// handed pnBlotter.getTable().
		initialized = true;

		// Populate the table and selector panel
		pnBlotter.init();

		// Create the blotter menu
		pnMenu = new OptionsBlotterMenuBarPanel(pnBlotter.getTable());
		// The wait panel is removed before the menu and table are added. The new BorderLayout,
		// with a 3-pixel horizontal gap, replaces the one set in init.
		remove(pnRefDataWait);
		setLayout(new BorderLayout(3, 0));
		add(pnMenu, BorderLayout.NORTH);
		add(pnBlotter, BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(0, 10, 8, 8));
		pnBlotter.setOpaque(false);

	}
}
