/*
 * A dialog whose title and buttons are set up by the base simple dialog; the message is added as a
 * bold label in the centre of the content pane.
 */
package com.selnono.adt.mta.ui.component;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Dialog showing a message above its buttons.
 */
@SuppressWarnings("serial")
public class PromptDialog extends JMTASimpleDialog {
	public PromptDialog(Window owner, String title, String message, StandardButton[] buttons) {
		super(owner, title, buttons);
		final JLabel label = new JLabel(message);
		label.setFont(OrionStyle.BASIC_FONT_BOLD);
		// The 16-pixel empty border pads the message on every side.
		label.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
		getContentPane().add(label, BorderLayout.CENTER);
	}
}
