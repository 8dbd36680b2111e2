/*
 * Keeps Metal's whole look and changes only the name, id and description it reports, so it is
 * listed and installed as Orion.
 */
package com.mibevo.gui.laf;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The program's look and feel.
 */
public class OrionLookAndFeel extends MetalLookAndFeel {

    private static final long serialVersionUID = 1L;

    @Override
    public String getName() {
        return "Orion";
    }

    @Override
    public String getID() {
        return "Orion";
    }

    @Override
    public String getDescription() {
        return "The MibeVo look and feel";
    }
}
