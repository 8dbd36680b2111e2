package com.mibevo.gui.skins;

import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * The program's skin: images named by key in the bundle resources.skins.skin, whose values are
 * class path locations.
 */
public final class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private final ResourceBundle bundle;

    private SkinManager() {
        ResourceBundle b;
        try {
            b = ResourceBundle.getBundle("resources.skins.skin", Locale.UK);
        } catch (MissingResourceException e) {
            b = null;
        }
        bundle = b;
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the image of that key, or null when the skin has none
     */
    public ImageIcon getImageIcon(String key) {
        if (bundle == null || !bundle.containsKey(key)) {
            return null;
        }
        URL url = SkinManager.class.getClassLoader().getResource(bundle.getString(key));
        return url == null ? null : new ImageIcon(url);
    }
}
