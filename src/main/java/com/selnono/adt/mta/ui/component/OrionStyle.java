/*
 * Shared colour and font constants for the components; the private constructor keeps the class
 * from being instantiated.
 */
package com.selnono.adt.mta.ui.component;

import java.awt.Color;
import java.awt.Font;

/**
 * Colours and fonts of the MTA components.
 */
public final class OrionStyle {
	public static final Color PANEL_BACKGROUND = new Color(0x3C4650);
	public static final Color PANEL_BACKGROUND_DARKER = new Color(0x2A3138);
	public static final Font BASIC_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	/**
	 * Derived from BASIC_FONT, so it keeps the sans-serif family and the 12-point size.
	 */
	public static final Font BASIC_FONT_BOLD = BASIC_FONT.deriveFont(Font.BOLD);

	private OrionStyle() {
	}
}
