package com.mibevo.gui.shared;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JComponent;

/**
 * The tooltips of a part of the program, by key, from its bundle.
 */
public class TooltipRepository {

    private final ResourceBundle bundle;

    /** @param bundleName the bundle, such as "tooltips/Trading" */
    public TooltipRepository(String bundleName) {
        this.bundle = ResourceBundle.getBundle(bundleName);
    }

    /** @return the tooltip, or null */
    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    public void registerComponent(JComponent component, String key) {
        component.setToolTipText(getString(key));
    }
}
