package com.mibevo.ems.ui.misc.orderentry;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The tab order of the order entry ticket: the components at their given indices, skipping those
 * that cannot take the focus, round to the start.
 */
public class CustomFocusTraversalPolicy extends FocusTraversalPolicy {

	private final Map<Integer, Component> components = new TreeMap<Integer, Component>();
	private Component defaultComponent;

	/** @param name what the component is, for the log */
	public void addComponent(Component component, int index, String name) {
		if (component != null) {
			components.put(index, component);
		}
	}

	public void setDefaultComponent(Component component) {
		this.defaultComponent = component;
	}

	public void clear() {
		components.clear();
		defaultComponent = null;
	}

	private List<Component> focusable() {
		List<Component> list = new ArrayList<Component>();
		for (Component c : components.values()) {
			if (c.isVisible() && c.isEnabled() && c.isFocusable() && c.getParent() != null) {
				list.add(c);
			}
		}
		return list;
	}

	private Component step(Component from, int direction) {
		List<Component> list = focusable();
		if (list.isEmpty()) {
			return null;
		}
		int i = list.indexOf(from);
		return list.get(Math.floorMod(i < 0 ? (direction > 0 ? -1 : 0) + direction : i + direction, list.size()));
	}

	@Override
	public Component getComponentAfter(Container root, Component component) {
		return step(component, 1);
	}

	@Override
	public Component getComponentBefore(Container root, Component component) {
		return step(component, -1);
	}

	@Override
	public Component getFirstComponent(Container root) {
		List<Component> list = focusable();
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public Component getLastComponent(Container root) {
		List<Component> list = focusable();
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** The component set as default, else the first; null before any is added. */
	@Override
	public Component getDefaultComponent(Container root) {
		return defaultComponent != null ? defaultComponent : components.isEmpty() ? null : components.values().iterator().next();
	}
}
