/*
 * Paints a filled triangle, size wide and twice size tall when pointing east, or twice size wide
 * and size tall otherwise. It reports a square of twice size, so either shape fits. With size 4
 * the east arrow fills 4×8 and the south arrow 8×4, both within an 8×8 icon.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * A small filled triangle pointing east or south: a row's details shown or hidden.
 */
public class OMSArrowIcon implements Icon {

    private final Color color;
    private final int direction;
    private final int size;

    /** @param direction SwingConstants.EAST or SOUTH */
    public OMSArrowIcon(Color color, int direction, int size) {
        this.color = color;
        this.direction = direction;
        this.size = size;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(color);
        // Any direction other than EAST draws the downward triangle, so SOUTH is simply the
        // fallback.
        if (direction == SwingConstants.EAST) {
            g.fillPolygon(new int[] {x, x + size, x}, new int[] {y, y + size, y + 2 * size}, 3);
        } else {
            g.fillPolygon(new int[] {x, x + 2 * size, x + size}, new int[] {y, y, y + size}, 3);
        }
    }

    @Override
    public int getIconWidth() {
        return 2 * size;
    }

    @Override
    public int getIconHeight() {
        return 2 * size;
    }
}
