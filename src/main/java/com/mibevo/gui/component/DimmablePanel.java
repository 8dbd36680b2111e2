package com.mibevo.gui.component;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A panel that can be dimmed: a grey veil is drawn over its children, for a screen whose data is
 * not live.
 */
public class DimmablePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Color VEIL = new Color(128, 128, 128, 110);

    private boolean dimmed;

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
        repaint();
    }

    @Override
    protected void paintChildren(Graphics g) {
        super.paintChildren(g);
        if (dimmed) {
            g.setColor(VEIL);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}
