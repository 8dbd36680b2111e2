/*
 * Shared font and colour constants for the blotters; the class cannot be instantiated. The three
 * derived fonts keep the base font's family and 12 point size and change only its style, so a
 * change to BLOTTER_FONT carries to all four.
 */
package com.mibevo.ui.utils;

import java.awt.Color;
import java.awt.Font;

/**
 * Fonts and colours of the blotters.
 */
public final class GUIConstants {

    public static final Font BLOTTER_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    public static final Font BLOTTER_FONT_BOLD = BLOTTER_FONT.deriveFont(Font.BOLD);
    public static final Font BLOTTER_ITALIC_FONT = BLOTTER_FONT.deriveFont(Font.ITALIC);
    /**
     * BOLD | ITALIC combines the two style bits into one style.
     */
    public static final Font BLOTTER_ITALIC_FONT_BOLD = BLOTTER_FONT.deriveFont(Font.BOLD | Font.ITALIC);

    /**
     * Every background colour below is pale, with each RGB component at 184 or more, while the
     * foreground is dark at 20 per component.
     */
    public static final Color BLOTTER_SUMMARY_BACKGROUND_SELECTION_COLOR = new Color(184, 207, 229);
    public static final Color BLOTTER_FOREGROUND_COLOR = new Color(20, 20, 20);
    public static final Color READY_STATUS_BACKGROUND = new Color(255, 255, 255);
    public static final Color EXCECUTING_STATUS_BACKGROUND = new Color(255, 248, 200);
    public static final Color DENIED_STATUS_BACKGROUND = new Color(250, 210, 210);
    public static final Color DONE_STATUS_BACKGROUND = new Color(215, 240, 215);
    public static final Color FILLING_STATUS_BACKGROUND = new Color(225, 235, 250);
    public static final Color ALLOCATING_STATUS_BACKGROUND = new Color(235, 225, 245);
    /** A summary row whose order is locked. */
    public static final Color SUMMARY_DATA_LOCK_BACKGROUND = new Color(230, 230, 230);

    private GUIConstants() {
    }
}
