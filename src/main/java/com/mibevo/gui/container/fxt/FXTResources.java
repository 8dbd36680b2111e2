package com.mibevo.gui.container.fxt;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's messages, from the bundle resources.fxt.FXTResources.
 */
public final class FXTResources {

    private static final FXTResources INSTANCE = new FXTResources();

    private final ResourceBundle bundle = ResourceBundle.getBundle("resources.fxt.FXTResources", Locale.UK);

    private FXTResources() {
    }

    public static FXTResources getInstance() {
        return INSTANCE;
    }

    /**
     * @return the message, or the key itself when the bundle has no such message
     */
    public String getMessage(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
