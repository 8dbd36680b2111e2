package com.mibevo.liquidity.client.ui.utils;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A label that draws a price with its pips in a large font: the big figure before them and the
 * fractional pip after them stay small. Stretched, the pips fill the label's height.
 */
public class StretchyDigitLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    /** What of a price is drawn: only the pips (and the fractional pip), or the whole price. */
    public enum DisplayType {
        PIPS,
        FULL
    }

    /** Draws a price's digits in the small and large fonts. */
    public static class DigitRenderer {
        private Font smallFont;
        private Font largeFont;
        private boolean fractionalPips;
        private boolean stretched;

        public void setSmallFont(Font smallFont) {
            this.smallFont = smallFont;
        }

        public void setLargeFont(Font largeFont) {
            this.largeFont = largeFont;
        }

        /**
         * Draws the text in a w x h box aligned as a label aligns (SwingConstants). The last two
         * digits, or the two before the fractional pip, are the pips. An average price is drawn in
         * italics.
         */
        public void renderHighLowDigits(Graphics2D g, String text, DisplayType displayType, int w, int h,
                boolean average, int hAlign, int vAlign) {
            int pipsEnd = text.length() - (fractionalPips ? 1 : 0);
            int pipsStart = Math.max(0, pipsEnd - 2);
            String head = displayType == DisplayType.FULL ? text.substring(0, pipsStart) : "";
            String pips = text.substring(pipsStart, Math.max(pipsStart, pipsEnd));
            String fraction = text.substring(Math.max(pipsStart, pipsEnd));
            int style = average ? Font.ITALIC : Font.PLAIN;
            Font small = smallFont.deriveFont(smallFont.getStyle() | style);
            Font large = largeFont.deriveFont(largeFont.getStyle() | style);
            if (stretched) {
                large = large.deriveFont(Math.max(large.getSize2D(), h * 0.9f));
            }
            FontMetrics sm = g.getFontMetrics(small);
            FontMetrics lm = g.getFontMetrics(large);
            int width = sm.stringWidth(head) + lm.stringWidth(pips) + sm.stringWidth(fraction);
            int x = hAlign == SwingConstants.RIGHT || hAlign == SwingConstants.TRAILING ? w - width
                    : hAlign == SwingConstants.CENTER ? (w - width) / 2 : 0;
            int baseline = vAlign == SwingConstants.TOP ? lm.getAscent()
                    : vAlign == SwingConstants.BOTTOM ? h - lm.getDescent() : (h + lm.getAscent() - lm.getDescent()) / 2;
            g.setFont(small);
            g.drawString(head, x, baseline);
            x += sm.stringWidth(head);
            g.setFont(large);
            g.drawString(pips, x, baseline);
            x += lm.stringWidth(pips);
            g.setFont(small);
            g.drawString(fraction, x, baseline - lm.getAscent() / 3);
        }
    }

    protected final DigitRenderer digitRenderer = new DigitRenderer();

    /** Null until the label shows a price; then how it is drawn. */
    public DisplayType displayType;

    /** Whether the price is an average of several levels. */
    protected boolean average;

    public StretchyDigitLabel(String text) {
        super(text);
    }

    /** Gives the renderer the label's font for the small digits and a larger one for the pips. */
    protected void updateFonts() {
        digitRenderer.setSmallFont(getFont());
        digitRenderer.setLargeFont(getFont().deriveFont(getFont().getSize2D() * 1.5f));
    }

    public void setFractionalPips(boolean fractionalPips) {
        digitRenderer.fractionalPips = fractionalPips;
    }

    public void setDrawStretched(boolean drawStretched) {
        digitRenderer.stretched = drawStretched;
    }

    @Override
    protected void paintComponent(Graphics g) {
        String text = getText();
        if (displayType == null || text == null || text.trim().isEmpty()) {
            super.paintComponent(g);
            return;
        }
        updateFonts();
        digitRenderer.renderHighLowDigits((Graphics2D) g, text, displayType, getWidth(), getHeight(), average,
                getHorizontalAlignment(), getVerticalAlignment());
    }
}
