package com.mibevo.gui.trading.laf;

import com.mibevo.gui.laf.AbstractGuiFactory;

import java.awt.Color;

import javax.swing.ImageIcon;

/**
 * The trading screens' shared colours and resources.
 */
public class GuiFactory extends AbstractGuiFactory {

    /** The blue of default values and system text. */
    public static final Color SYSTEM_BLUE = new Color(0, 70, 190);

    /** The image of the class path resource, such as "/images/gif/waiting_film.gif"; null when there is none. */
    public static ImageIcon loadImageIcon(String path) {
        return getImageIcon(path);
    }
}
