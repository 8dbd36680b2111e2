/*
 * Gives combo boxes a flat arrow button that paints a small filled triangle near its right edge.
 * BasicComboBoxUI calls createArrowButton while installing, and the button keeps the combo box to
 * take its font and enabled state from it. The button reports an empty text and widens its
 * preferred size by enough to hold the triangle.
 */
package com.mibevo.gui.laf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * The program's combo box look: a flat box whose arrow button shows a text and a small arrow.
 */
public class OrionComboBoxUI extends BasicComboBoxUI {

    @Override
    protected JButton createArrowButton() {
        // comboBox is the field BasicComboBoxUI sets when it installs on a combo box, before it
        // asks for the arrow button.
        return new OrionArrowComboBoxButton(this, comboBox);
    }

    /**
     * The arrow button: its text (empty here, subclasses may show the selection) and a down arrow
     * at its right.
     */
    public static class OrionArrowComboBoxButton extends JButton {

        private static final long serialVersionUID = 1L;

        private final JComboBox<?> comboBox;

        public OrionArrowComboBoxButton(OrionComboBoxUI ui, JComboBox<?> comboBox) {
            this.comboBox = comboBox;
            setName("ComboBox.arrowButton");
            setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
            setFocusable(false);
            setHorizontalAlignment(LEFT);
        }

        @Override
        public String getText() {
            return "";
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            // 14 extra pixels hold the 8-pixel-wide triangle, which begins 12 pixels from the
            // right edge and so ends 4 pixels short of it.
            return new Dimension(size.width + 14, size.height);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Draws on a copy so the antialiasing hint and colour don't carry over into later
            // painting; the copy is disposed at the end.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Grey while the combo box is disabled, otherwise the button's own foreground.
            g2.setColor(comboBox != null && !comboBox.isEnabled() ? Color.gray : getForeground());
            int x = getWidth() - 12;
            // A height of 20 gives y = 8, so the 5-pixel-high triangle points down to y = 13,
            // about the middle.
            int y = getHeight() / 2 - 2;
            g2.fillPolygon(new Polygon(new int[] {x, x + 8, x + 4}, new int[] {y, y, y + 5}, 3));
            g2.dispose();
        }

        @Override
        public Font getFont() {
            // JButton's constructor can ask for the font before the final field is assigned, so a
            // null combo box falls back to the button's own font.
            return comboBox == null ? super.getFont() : comboBox.getFont();
        }
    }
}
