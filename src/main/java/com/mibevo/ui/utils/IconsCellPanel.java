package com.mibevo.ui.utils;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * A renderer panel of named icon labels; tells which one a click in the cell hit.
 */
public class IconsCellPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public IconsCellPanel(LayoutManager layout) {
        super(layout);
    }

    /**
     * Lays the panel out at the cell's size and finds the child under the point.
     *
     * @param point the click, relative to the cell
     * @param cell the cell's rectangle
     * @return the name of the child hit, or null
     */
    public String getIconIdentifier(Point point, Rectangle cell) {
        setSize(cell.width, cell.height);
        doLayout();
        for (Component child : getComponents()) {
            if (child.getBounds().contains(point)) {
                return child.getName();
            }
        }
        return null;
    }
}
