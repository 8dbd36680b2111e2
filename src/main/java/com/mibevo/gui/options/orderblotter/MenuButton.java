package com.mibevo.gui.options.orderblotter;

import javax.swing.JButton;

/**
 * A button of the blotter's menu bar that opens its menu below it.
 */
public class MenuButton extends JButton {

	private static final long serialVersionUID = 1L;

	public MenuButton(String text, OptionsBlotterPopupMenu menu) {
		super(text);
		setFocusable(false);
		addActionListener(e -> menu.show(this, 0, getHeight()));
	}
}
