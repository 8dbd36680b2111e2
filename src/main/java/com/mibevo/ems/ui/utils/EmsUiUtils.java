/*
 * Supplies a shared 11-point plain Arial font and builds borders with rounded corners. The titled
 * variant wraps the rounded line border in a standard TitledBorder, so its title sits on the top
 * edge.
 */
package com.mibevo.ems.ui.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Fonts and borders of the EMS screens.
 */
public final class EmsUiUtils {

	public static final Font FONT_ARIAL_11 = new Font("Arial", Font.PLAIN, 11);

	private static final int ARC = 8;

	private EmsUiUtils() {
	}

	/** A line border with round corners and the given space inside it. */
	public static Border createRoundedCornersBorder(final int top, final int left, final int bottom, final int right,
			final Color color) {
		return new AbstractBorder() {
			private static final long serialVersionUID = 1L;

			@Override
			public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
				// Drawing on a copy keeps the antialiasing hint and colour out of the caller's
				// Graphics, and the copy is disposed afterwards.
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setColor(color);
				// Taking one off the width and height keeps the right and bottom strokes inside
				// the component. ARC sets both corner diameters.
				g2.drawRoundRect(x, y, width - 1, height - 1, ARC, ARC);
				g2.dispose();
			}

			@Override
			public Insets getBorderInsets(Component c) {
				// Each side gets two pixels beyond the space asked for, so top 5 gives an inset of
				// 7 and the content clears the line.
				return new Insets(top + 2, left + 2, bottom + 2, right + 2);
			}
		};
	}

	/** The rounded border with a title in its top line. */
	public static Border createTitledRoundedCornersBorder(int top, int left, int bottom, int right, String title,
			Color titleColor, Color lineColor, Font font) {
		return BorderFactory.createTitledBorder(createRoundedCornersBorder(top, left, bottom, right, lineColor), title,
				TitledBorder.LEFT, TitledBorder.TOP, font, titleColor);
	}
}
