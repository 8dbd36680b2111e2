/*
 * Popup menu whose items run blotter actions on the table given at construction.
 */
package com.mibevo.gui.options.orderblotter;

import com.mibevo.gui.options.orderblotter.table.OptionsBlotterTable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A menu of blotter actions on the table's selected orders.
 */
public class OptionsBlotterPopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	private final OptionsBlotterTable table;

	public OptionsBlotterPopupMenu(OptionsBlotterTable table) {
		this.table = table;
	}

	public JMenuItem add(ActionMenuItem action) {
		JMenuItem item = new JMenuItem(action.getText());
		// The action reads the table's selection when the item is clicked, not when the item is
		// added.
		item.addActionListener(e -> action.perform(table));
		return add(item);
	}
}
