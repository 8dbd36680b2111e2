package com.mibevo.gui.options.components;

import java.awt.Font;

import javax.swing.JComboBox;

/**
 * An editable combo box of the options screens: a text field with a list of the values it may
 * take.
 */
public class OptionsComboBox extends JComboBox<String> {

	private static final long serialVersionUID = 1L;

	public OptionsComboBox(Font font) {
		setFont(font);
		setEditable(true);
	}
}
