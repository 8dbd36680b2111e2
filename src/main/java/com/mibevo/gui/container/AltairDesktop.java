package com.mibevo.gui.container;

import javax.swing.JFrame;

/**
 * Static access to the desktop: the program's version and its main window.
 */
public final class AltairDesktop {

    private static volatile String version;
    private static volatile JFrame frame;

    private AltairDesktop() {
    }

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String version) {
        AltairDesktop.version = version;
    }

    /**
     * @return the main window, or null before it is created
     */
    public static JFrame getFrame() {
        return frame;
    }

    static void setFrame(JFrame frame) {
        AltairDesktop.frame = frame;
    }
}
