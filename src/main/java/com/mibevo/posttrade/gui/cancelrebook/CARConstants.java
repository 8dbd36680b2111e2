package com.mibevo.posttrade.gui.cancelrebook;

import com.mibevo.gui.trading.laf.GuiFactory;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Looks of the cancel-and-rebook table.
 */
public final class CARConstants {

    /** The border of a cell being edited. */
    public static final Border BORDER = BorderFactory.createLineBorder(GuiFactory.SYSTEM_BLUE);
    public static final Font FONT_PLAIN_ARIAL11 = new Font("Arial", Font.PLAIN, 11);
    public static final Font FONT_BOLD_ARIAL11 = new Font("Arial", Font.BOLD, 11);
    /** The background of a value the edit changed. */
    public static final Color MODIFIED_BACKGROUND = new Color(255, 193, 37);

    private CARConstants() {
    }
}
