package com.mibevo.gui.container;

import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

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
    public static BufferedImage snapshot(Container component) {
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

    /** A transparent image of the size in the screen's format; an ARGB image without a screen. */
    public static BufferedImage createCompatibleTranslucentImage(int width, int height) {
        if (GraphicsEnvironment.isHeadless()) {
            return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
                .createCompatibleImage(width, height, Transparency.TRANSLUCENT);
    }
}
