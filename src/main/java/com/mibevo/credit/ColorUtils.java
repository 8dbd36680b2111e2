package com.mibevo.credit;

import java.awt.Color;

/**
 * Colour arithmetic for the credit tables' row tints.
 */
public final class ColorUtils {

	private ColorUtils() {
	}

	/**
	 * @return the colour moved towards white by the fraction
	 */
	public static Color lighten(Color color, float fraction) {
		return new Color(color.getRed() + Math.round((255 - color.getRed()) * fraction),
				color.getGreen() + Math.round((255 - color.getGreen()) * fraction),
				color.getBlue() + Math.round((255 - color.getBlue()) * fraction));
	}

	/**
	 * @return the colour with its saturation cut by the fraction
	 */
	public static Color desaturate(Color color, float fraction) {
		float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
		return Color.getHSBColor(hsb[0], hsb[1] * (1 - fraction), hsb[2]);
	}
}
