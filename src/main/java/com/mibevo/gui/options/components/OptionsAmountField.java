package com.mibevo.gui.options.components;

import javax.swing.JTextField;

/**
 * A text field for an amount or a rate, aligned right.
 */
public class OptionsAmountField extends JTextField {

	private static final long serialVersionUID = 1L;

	public OptionsAmountField() {
		setHorizontalAlignment(RIGHT);
	}
}
