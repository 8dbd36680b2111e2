package com.mibevo.gui.trading.laf;

import com.mibevo.gui.laf.AbstractGuiFactory;

import java.awt.Color;

/**
 * The trading screens' shared colours and resources.
 */
public class GuiFactory extends AbstractGuiFactory {

    /** The blue of default values and system text. */
    public static final Color SYSTEM_BLUE = new Color(0, 70, 190);
}
