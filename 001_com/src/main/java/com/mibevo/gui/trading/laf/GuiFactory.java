package com.mibevo.gui.trading.laf;

import java.awt.Color;

/**
 * Colours of the trading screens.
 */
public final class GuiFactory {

    /** The blue of editable values. */
    public static final Color SYSTEM_BLUE = new Color(1, 0, 102);

    private GuiFactory() {
    }
}
