package com.selnono.adt.mta.ui.services.skin;

import java.awt.Font;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * Text sizes of the dealing area, as scales of the skin's base fonts.
 */
public enum FontSize {
	Small(0.85f),
	Normal(1f),
	Large(1.25f);

	private final float scale;

	private FontSize(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public Font getScaledFont(Font font) {
		return font.deriveFont(Math.round(font.getSize() * scale) * 1f);
	}

	/**
	 * Sets the style's font size to the scaled size of the base font.
	 */
	public void scaleFontStyle(Style style, Font baseFont) {
		StyleConstants.setFontSize(style, Math.round(baseFont.getSize() * scale));
	}
}
