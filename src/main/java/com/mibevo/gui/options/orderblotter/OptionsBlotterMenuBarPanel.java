/*
 * Builds the blotter's row of drop-down menus. init lays out a menu strip and a vertical divider
 * at the panel's west edge. addMenu then creates one button per menu, each opening its own popup
 * that is bound to the blotter table and filled from a fixed array of ActionMenuItem values. The
 * table must be set before init runs, which the constructor does.
 */
package com.mibevo.gui.options.orderblotter;

import com.mibevo.gui.options.orderblotter.table.OptionsBlotterTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Implementation for the blotter menu bar used in the Options Blotter.
 */
public class OptionsBlotterMenuBarPanel extends JPanel {

	/**
	 * Handed to every popup menu that addMenu creates; it is assigned in the constructor before
	 * init, so each popup gets the table passed in.
	 */
	private OptionsBlotterTable table = null;

	// Controls
	private JPanel menuPanel;

	// Content
	private ActionMenuItem[] fileMenuActions = { ActionMenuItem.Import, ActionMenuItem.Paste, ActionMenuItem.Export };

	/**
	 * Each array fixes a menu's items, and addMenu adds them to the popup in array order.
	 */
	private ActionMenuItem[] editMenuActions = { ActionMenuItem.DeleteSelected, ActionMenuItem.NetSelected, ActionMenuItem.Clone };

	private ActionMenuItem[] viewMenuActions = { ActionMenuItem.ViewAll, ActionMenuItem.ViewReady, ActionMenuItem.ViewDone };

	private ActionMenuItem[] actionsMenuActions = { ActionMenuItem.PrintTicket, ActionMenuItem.ExerciseOrder, ActionMenuItem.ExpireOrder };

	private ActionMenuItem[] executeMenuActions = { ActionMenuItem.SendToRFQActionInfo };

	/** Creates a new instance of OptionsBlotterMenuBarPanel */
	public OptionsBlotterMenuBarPanel(OptionsBlotterTable table) {

		this.table = table;
		init();
	}

	public void init() {

		JPanel wrapperPanel = new JPanel(new GridBagLayout());
		menuPanel = new JPanel();
		JSeparator separator = new JSeparator(javax.swing.SwingConstants.VERTICAL);
		separator.setBackground(new Color(149, 161, 209));
		// The menu strip takes the full vertical weight. The separator, with zero weight and BOTH
		// fill, stretches to the strip's height, and the 13-pixel right inset spaces the strip
		// from the separator.
		wrapperPanel.add(menuPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 6, 1, 13), 0, 0));
		wrapperPanel.add(separator, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		setBorder(BorderFactory.createEmptyBorder(7, 0, 3, 0));

		setBorder(BorderFactory.createEmptyBorder(7, 0, 3, 0));

		setLayout(new BorderLayout());
		// Placed WEST so the strip keeps its preferred width instead of stretching across the
		// whole bar.
		add(wrapperPanel, BorderLayout.WEST);

		// All three panels are non-opaque, so the parent's background shows through.
		wrapperPanel.setOpaque(false);
		menuPanel.setOpaque(false);
		setOpaque(false);

		// Wire up menu items and components
		addMenu("File", 'F', fileMenuActions);
		addMenu("Edit", 'E', editMenuActions);
		addMenu("View", 'V', viewMenuActions);
		addMenu("Actions", 'A', actionsMenuActions);
		// 'x' keeps this mnemonic distinct from the 'E' already given to Edit.
		addMenu("Execute", 'x', executeMenuActions);

	}

	private void addMenu(String text, char mnemonic, ActionMenuItem[] items) {
		OptionsBlotterPopupMenu menu = new OptionsBlotterPopupMenu(table);
		MenuButton menuButton = new MenuButton(text, menu);
		// A zero mnemonic leaves none set. A null items array leaves the popup empty, but the
		// button is still added.
		if (mnemonic != 0) {
			menuButton.setMnemonic(mnemonic);
		}
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				menu.add(items[i]);
			}
		}
		// Buttons are appended in call order, so the menus appear as File, Edit, View, Actions,
		// Execute.
		menuPanel.add(menuButton);
	}
}
