package com.mibevo.gui.quickoms.client.ui.xccynetting.components;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * The buttons of a CT RFQ or CT FIX tab by name ("Close", "Print", "Provider", ...), and its
 * "Trading Status" flag, for the parts of the tab that enable them.
 */
public class XccyNetCompManager {

    private final Map<String, Object> components = new HashMap<String, Object>();

    public void putComponent(String key, Object component) {
        components.put(key, component);
    }

    /** @return the component or value of the key, or null */
    public Object getComponent(String key) {
        return components.get(key);
    }

    public void setEnabled(String key, boolean enabled) {
        Object component = components.get(key);
        if (component instanceof JComponent) {
            ((JComponent) component).setEnabled(enabled);
        }
    }
}
