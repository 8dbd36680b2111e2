/*
 * Shared fonts and a near-black foreground colour for the options screens; the private constructor
 * stops the class from being instantiated.
 */
package com.mibevo.gui.options.ticket;

import java.awt.Color;
import java.awt.Font;

/**
 * Fonts and colours of the options screens.
 */
public final class OptionsGuiConst {

	public static final Font FONT_11PT_DIALOG_PLAIN = new Font(Font.DIALOG, Font.PLAIN, 11);
	public static final Font FONT_14PT_DIALOG_BOLD = new Font(Font.DIALOG, Font.BOLD, 14);
	public static final Color FOREGROUND = new Color(20, 20, 20);

	private OptionsGuiConst() {
	}
}
