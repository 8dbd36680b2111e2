/*
 * Layout managers as static nested classes; FillPreferred places every child over the same
 * rectangle, the container's area inside its insets, and sizes the container to fit its largest
 * child plus the insets.
 */
package com.selnono.adt.mta.ui.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Small layout managers of the MTA components.
 */
public final class SimpleLayoutManager {
	private SimpleLayoutManager() {
	}

	/**
	 * Every child fills the container inside its insets; the preferred size is the largest
	 * preferred size of the children.
	 */
	public static class FillPreferred implements LayoutManager {
		/**
		 * Children are not tracked here; each size and layout pass reads the parent's current
		 * children, so adding and removing need no bookkeeping.
		 */
		@Override
		public void addLayoutComponent(String name, Component comp) {
		}

		@Override
		public void removeLayoutComponent(Component comp) {
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			final Insets insets = parent.getInsets();
			final Dimension size = new Dimension();
			for (Component c : parent.getComponents()) {
				final Dimension d = c.getPreferredSize();
				// Width and height are maxima taken separately, so children of 100x20 and 40x50
				// give 100x50 before the insets are added.
				size.width = Math.max(size.width, d.width);
				size.height = Math.max(size.height, d.height);
			}
			size.width += insets.left + insets.right;
			size.height += insets.top + insets.bottom;
			return size;
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			// The minimum is reported as the preferred size, so the container asks for no less
			// than its largest child plus insets.
			return preferredLayoutSize(parent);
		}

		@Override
		public void layoutContainer(Container parent) {
			final Insets insets = parent.getInsets();
			for (Component c : parent.getComponents()) {
				// Every child gets the same bounds, so with several children they overlap
				// completely.
				c.setBounds(insets.left, insets.top, parent.getWidth() - insets.left - insets.right, parent.getHeight() - insets.top - insets.bottom);
			}
		}
	}
}
