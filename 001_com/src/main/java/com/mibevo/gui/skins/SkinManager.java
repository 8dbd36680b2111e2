package com.mibevo.gui.skins;

import com.mibevo.gui.laf.AbstractGuiFactory;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * The program's skin: the images and texts its windows show, by key, from the bundle
 * resources.skins.skin. The value of an image key is the image's class path resource.
 */
public final class SkinManager {

    private static final Logger logger = Logger.getLogger(SkinManager.class);
    private static final SkinManager INSTANCE = new SkinManager();

    private final ResourceBundle bundle = ResourceBundle.getBundle("resources.skins.skin", Locale.UK);

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the image of the key, or null when the skin has no such image
     */
    public ImageIcon getImageIcon(String key) {
        String path = getText(key);
        return path == null ? null : AbstractGuiFactory.getImageIcon(path);
    }

    /**
     * @return the text of the key, or null when the skin has no such text
     */
    public String getText(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            logger.warn("The skin has no " + key);
            return null;
        }
    }
}
