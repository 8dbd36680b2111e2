/*
 * Lays out a dialog's components in the parent's own order, so it keeps no constraints of its own.
 * Every size query and layout call runs the same two passes: the first measures labels, fields,
 * full-width rows and the button column, and the second walks the rows and sets bounds only when
 * placing. Pairing depends on order: a JLabel pairs with the next component unless there is none
 * or it is a button.
 */
package com.mibevo.gui.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Lays a dialog out: a label and the component after it share a row in two columns, any other
 * component has a row of its own across both columns, and the buttons stand in a column on the
 * right.
 */
public class DialogLayout2 implements LayoutManager {

    private final int hGap = 10;
    private final int vGap = 5;

    /**
     * Nothing to record, since components and their order are read from the parent on every
     * layout.
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layout(parent, false);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layout(parent, false);
    }

    @Override
    public void layoutContainer(Container parent) {
        layout(parent, true);
    }

    /**
     * Measures the rows and, when asked, places the components. Returns the preferred size.
     */
    private Dimension layout(Container parent, boolean place) {
        Insets insets = parent.getInsets();
        int labelWidth = 0;
        int fieldWidth = 0;
        int spanWidth = 0;
        int buttonWidth = 0;
        int buttonsHeight = 0;
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i++) {
            Dimension d = comps[i].getPreferredSize();
            if (comps[i] instanceof AbstractButton) {
                buttonWidth = Math.max(buttonWidth, d.width);
                buttonsHeight += d.height + vGap;
            } else if (comps[i] instanceof JLabel && i + 1 < comps.length && !(comps[i + 1] instanceof AbstractButton)) {
                labelWidth = Math.max(labelWidth, d.width);
                fieldWidth = Math.max(fieldWidth, comps[++i].getPreferredSize().width);
            } else {
                spanWidth = Math.max(spanWidth, d.width);
            }
        }
        // The left area is the wider of the widest full-width row and widest label plus gap plus
        // widest field; e.g. a 150-wide span row with 60-wide labels and 100-wide fields gives
        // max(150, 170) = 170.
        int leftWidth = Math.max(spanWidth, labelWidth + hGap + fieldWidth);
        if (place) {
            // When placing, the left area takes all the width the button column leaves, so fields
            // and full-width rows stretch with the dialog.
            leftWidth = parent.getWidth() - insets.left - insets.right - (buttonWidth > 0 ? buttonWidth + hGap : 0);
        }
        int y = insets.top;
        int buttonY = insets.top;
        for (int i = 0; i < comps.length; i++) {
            Component c = comps[i];
            Dimension d = c.getPreferredSize();
            if (c instanceof AbstractButton) {
                if (place) {
                    // Buttons stack down the right column from the top, apart from the rows on the
                    // left.
                    c.setBounds(insets.left + leftWidth + hGap, buttonY, buttonWidth, d.height);
                }
                buttonY += d.height + vGap;
            } else if (c instanceof JLabel && i + 1 < comps.length && !(comps[i + 1] instanceof AbstractButton)) {
                Component field = comps[++i];
                int height = Math.max(d.height, field.getPreferredSize().height);
                if (place) {
                    c.setBounds(insets.left, y, labelWidth, height);
                    field.setBounds(insets.left + labelWidth + hGap, y, leftWidth - labelWidth - hGap, height);
                }
                y += height + vGap;
            } else {
                if (place) {
                    c.setBounds(insets.left, y, leftWidth, d.height);
                }
                y += d.height + vGap;
            }
        }
        int width = insets.left + leftWidth + (buttonWidth > 0 ? hGap + buttonWidth : 0) + insets.right;
        // y ends one vGap past the last row and buttonsHeight holds a vGap per button, so the
        // taller column less one vGap is the height; e.g. rows 20 and 24 high with zero insets
        // give y = 54 and height 49.
        int height = insets.top + Math.max(y, insets.top + buttonsHeight) - insets.top - vGap + insets.bottom;
        // With no components the trailing-gap subtraction would drop below the insets, hence the
        // floor.
        return new Dimension(width, Math.max(height, insets.top + insets.bottom));
    }
}
