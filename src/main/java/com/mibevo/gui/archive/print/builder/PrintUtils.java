package com.mibevo.gui.archive.print.builder;

import java.awt.Dimension;
import java.awt.Font;

/**
 * Sizes and fonts shared by the print preview and the printed pages.
 */
public final class PrintUtils {
	public static final Dimension ACTION_BUTTON_DIMENSION = new Dimension(30, 24);
	public static final Font PLAIN_FONT = new Font("Dialog", Font.PLAIN, 10);

	private PrintUtils() {
	}
}
