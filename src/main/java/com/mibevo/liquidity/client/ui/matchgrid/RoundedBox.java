/*
 * A Swing container that lays out its children left to right and fills its bounds with a rounded
 * rectangle in its background colour.
 */
package com.mibevo.liquidity.client.ui.matchgrid;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

/**
 * A horizontal box that, when opaque, paints its background with rounded corners.
 */
public class RoundedBox extends JComponent {

    private static final long serialVersionUID = 1L;

    /**
     * Width and height of the corner arcs in pixels; 0 gives square corners.
     */
    private final int arc;

    public RoundedBox(int arc) {
        this.arc = arc;
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (isOpaque()) {
            // Draws on a copy, so the antialiasing hint and colour do not stay on the Graphics
            // used for later painting; dispose releases the copy. A box that is not opaque paints
            // no background at all.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(getBackground());
            g2.fillRoundRect(0, 0, getWidth(), getHeight(), arc, arc);
            g2.dispose();
        }
    }
}
