package com.mibevo.gui.component;

import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel on the light background of the program's pop-ups.
 */
public class LightPatternPanel extends JPanel {

    public LightPatternPanel(LayoutManager layout) {
        super(layout);
        setBackground(new Color(204, 204, 255));
    }
}
