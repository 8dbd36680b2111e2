package com.selnono.adt.mta.ui.component;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * Menu item of the MTA menus.
 */
@SuppressWarnings("serial")
public class JMTAMenuItem extends JMenuItem {
	public JMTAMenuItem(Action action) {
		super(action);
		setFont(OrionStyle.BASIC_FONT);
	}
}
