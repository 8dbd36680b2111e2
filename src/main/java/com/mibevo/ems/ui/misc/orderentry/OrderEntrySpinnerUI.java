package com.mibevo.ems.ui.misc.orderentry;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSpinnerUI;

/**
 * The spinners of the order entry ticket, with narrow arrow buttons; installed by name while the
 * ticket builds its panels.
 */
public class OrderEntrySpinnerUI extends BasicSpinnerUI {

	public static ComponentUI createUI(JComponent component) {
		return new OrderEntrySpinnerUI();
	}

	@Override
	protected Component createNextButton() {
		return narrow(super.createNextButton());
	}

	@Override
	protected Component createPreviousButton() {
		return narrow(super.createPreviousButton());
	}

	private static Component narrow(Component button) {
		button.setPreferredSize(new Dimension(14, button.getPreferredSize().height));
		return button;
	}
}
