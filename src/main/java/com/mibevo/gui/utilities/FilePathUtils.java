package com.mibevo.gui.utilities;

/**
 * File system helpers.
 */
public final class FilePathUtils {

    private FilePathUtils() {
    }

    /**
     * @return true when running on macOS
     */
    public static boolean isMacOs() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac os");
    }
}
