package com.selnono.adt;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reference class whose class loader is the root from which the ADT resources are loaded.
 */
public final class ADTRootClassLoaderReferenceClass {

    private static final ADTRootClassLoaderReferenceClass INSTANCE = new ADTRootClassLoaderReferenceClass();

    private ADTRootClassLoaderReferenceClass() {
    }

    public static ADTRootClassLoaderReferenceClass getInstance() {
        return INSTANCE;
    }

    /**
     * @return the bundle from this class's loader, or null when there is none of that name
     */
    public ResourceBundle getResourceBundle(String baseName, Locale locale) {
        try {
            return ResourceBundle.getBundle(baseName, locale, getClass().getClassLoader());
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
