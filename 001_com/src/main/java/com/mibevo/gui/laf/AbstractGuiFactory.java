package com.mibevo.gui.laf;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Creates the GUI's shared resources.
 */
public abstract class AbstractGuiFactory {

    /**
     * @param path the image's class path resource, such as "/images/gif/connector.gif"
     * @return the image, or null when there is no such resource
     */
    public static ImageIcon getImageIcon(String path) {
        URL url = AbstractGuiFactory.class.getResource(path);
        return url == null ? null : new ImageIcon(url);
    }
}
