package com.selnono.adt.mta.ui.component;

import com.selnono.adt.mta.ui.MTAResources;

import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JTextPane;

/**
 * Popup menu items acting on a text pane.
 */
public class TextMenuItems {
	private final JTextPane textPane;

	public TextMenuItems(JTextPane textPane) {
		this.textPane = textPane;
	}

	/**
	 * Adds Select All, and Copy when text is selected.
	 */
	public void appendSelectAllAndCopyMenuItems(ArrayList<JMenuItem> items) {
		items.add(createItem(MenuItems.SelectAll));
		if (textPane.getSelectionStart() != textPane.getSelectionEnd()) {
			items.add(createItem(MenuItems.Copy));
		}
	}

	private JMenuItem createItem(MenuItems item) {
		final JMenuItem menuItem = new JMTAMenuItem(textPane.getActionMap().get(item.getActionName()));
		menuItem.setText(MTAResources.getInstance().getMessage("menu." + item.name()));
		return menuItem;
	}
}
