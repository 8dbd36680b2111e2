package com.mibevo.gui.container;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Image helpers for the window animations.
 */
public final class GraphicsUtils {

    private GraphicsUtils() {
    }

    /**
     * Paints the component, at its current size, into a new image.
     *
     * @throws IllegalArgumentException when the component has no size
     */
    public static BufferedImage snapshot(JComponent component) {
        if (component.getWidth() <= 0 || component.getHeight() <= 0) {
            throw new IllegalArgumentException("Component " + component.getName() + " has no size");
        }
        BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            component.paint(g);
        } finally {
            g.dispose();
        }
        return image;
    }
}
