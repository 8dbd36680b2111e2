package com.mibevo.gui.skins;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * The look of the program: images, colours and texts by key, from the skin file
 * /skins/default/skin.properties (images as class path locations, colours as #rrggbb).
 */
public final class SkinManager {

    private static final Logger logger = Logger.getLogger(SkinManager.class);
    private static final SkinManager INSTANCE = new SkinManager();

    private final Properties skin = new Properties();

    private SkinManager() {
        try (InputStream in = SkinManager.class.getResourceAsStream("/skins/default/skin.properties")) {
            if (in != null) {
                skin.load(in);
            }
        } catch (IOException e) {
            logger.error("Cannot read the skin", e);
        }
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /** @return the image of the key, or null */
    public ImageIcon getImageIcon(String key) {
        String path = skin.getProperty(key);
        URL url = path == null ? null : SkinManager.class.getResource(path);
        if (url == null) {
            logger.warn("No skin image " + key);
            return null;
        }
        return new ImageIcon(url);
    }

    /** @return the colour of the key, or null */
    public Color getColor(String key) {
        String value = skin.getProperty(key);
        return value == null ? null : Color.decode(value);
    }

    /** @return the text of the key, or an empty text */
    public String getText(String key) {
        return skin.getProperty(key, "");
    }
}
