/*
 * Lays out up to three components in one row inside the container's insets. The centre component
 * gets its preferred width and is centred horizontally. The left component ends where the centre
 * begins, and the right component starts where the centre ends. All three fill the inner height.
 * Components are held by role, so adding a second one for a role replaces the first.
 */
package com.mibevo.liquidity.client.ui.matchgrid;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps one component in the centre of the container, one against its left side and one against
 * its right side, each as wide as it prefers and as high as the container.
 */
public class CenterLayout implements LayoutManager2 {

    /** Where a component goes. */
    public enum LayoutRole {
        CENTER,
        LEFT,
        RIGHT
    }

    /**
     * One component per role; a role with no entry counts as zero width.
     */
    private final Map<LayoutRole, Component> components = new EnumMap<LayoutRole, Component>(LayoutRole.class);

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        // The constraint must be a LayoutRole; any other object fails the cast.
        components.put((LayoutRole) constraints, comp);
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        // The name must match a role exactly, e.g. "LEFT", or valueOf throws
        // IllegalArgumentException.
        addLayoutComponent(comp, LayoutRole.valueOf(name));
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        components.values().remove(comp);
    }

    private int width(LayoutRole role) {
        Component c = components.get(role);
        return c == null ? 0 : c.getPreferredSize().width;
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        int height = 0;
        for (Component c : components.values()) {
            height = Math.max(height, c.getPreferredSize().height);
        }
        Insets in = parent.getInsets();
        // The wider side is counted twice so the centre can sit in the middle: left 40, right 60,
        // centre 100 and no insets give 2*60+100 = 220.
        return new Dimension(2 * Math.max(width(LayoutRole.LEFT), width(LayoutRole.RIGHT)) + width(LayoutRole.CENTER)
                + in.left + in.right, height + in.top + in.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int height = parent.getHeight() - in.top - in.bottom;
        int center = width(LayoutRole.CENTER);
        // Parent 300 wide, centre 100, no insets: x = 100, left 40 starts at 60, right starts at
        // 200.
        int x = in.left + (parent.getWidth() - in.left - in.right - center) / 2;
        place(LayoutRole.CENTER, x, in.top, center, height);
        place(LayoutRole.LEFT, x - width(LayoutRole.LEFT), in.top, width(LayoutRole.LEFT), height);
        place(LayoutRole.RIGHT, x + center, in.top, width(LayoutRole.RIGHT), height);
    }

    private void place(LayoutRole role, int x, int y, int w, int h) {
        Component c = components.get(role);
        if (c != null) {
            c.setBounds(x, y, w, h);
        }
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }
}
