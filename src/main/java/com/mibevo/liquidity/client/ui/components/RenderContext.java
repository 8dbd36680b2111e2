package com.mibevo.liquidity.client.ui.components;

import java.awt.Color;
import java.awt.Font;

/**
 * How one part of a price (head, pips or fraction) is drawn.
 */
public class RenderContext {

    private final Font font;
    private final Color foreground;

    public RenderContext(Font font, Color foreground) {
        this.font = font;
        this.foreground = foreground;
    }

    public Font getFont() {
        return font;
    }

    public Color getForeground() {
        return foreground;
    }
}
