package com.mibevo.liquidity.client.ui.fwds.controller;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Resources of the liquidity screens, found from the class path root.
 */
public final class ForwardsPreferences {

    private ForwardsPreferences() {
    }

    /** The image at the path, e.g. "images/error.png"; an empty icon when there is none. */
    public static ImageIcon getIcon(String relPath) {
        URL url = ForwardsPreferences.class.getResource("/" + relPath);
        return url == null ? new ImageIcon() : new ImageIcon(url);
    }
}
