/*
 * Lets a grid-bag cell be described in one expression, such as new
 * GBC().setX(0).setY(1).setWeight(1, 0). Because the result is the same object, it can go straight
 * into a container's add call as the constraints.
 */
package com.tr.galsarel.updater;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * GridBagConstraints with chained setters. Each setter changes this object and returns it.
 */
public class GBC extends GridBagConstraints {

	public GBC setX(int x) {
		gridx = x;
		return this;
	}

	public GBC setY(int y) {
		gridy = y;
		return this;
	}

	/**
	 * Sets gridwidth, the number of columns the cell spans.
	 */
	public GBC setWidthX(int width) {
		gridwidth = width;
		return this;
	}

	public GBC setAnchor(int anchor) {
		this.anchor = anchor;
		return this;
	}

	/**
	 * Both weights are set together; setWeight(1, 0) gives the cell spare width but no spare
	 * height.
	 */
	public GBC setWeight(double weightX, double weightY) {
		weightx = weightX;
		weighty = weightY;
		return this;
	}

	public GBC setFill(int fill) {
		this.fill = fill;
		return this;
	}

	public GBC setInsets(int top, int left, int bottom, int right) {
		// A new Insets object is assigned rather than changing the fields of the current one.
		insets = new Insets(top, left, bottom, right);
		return this;
	}
}
