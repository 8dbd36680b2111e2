/*
 * Creates or updates Windows shortcut files through native methods from a library named updater,
 * which is loaded once when the class initialises. createOrUpdateShortcut picks a path by whether
 * the shortcut file already exists. Each path calls the native setters in a fixed order, stops at
 * the first one that returns false, and logs which step failed. If the library cannot be loaded,
 * the static block exits the process, so no native method is reached unbound.
 */
package com.tr.galsarel.shortcut;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class FxtShortcutUpdater {
    private static Logger logger = Logger.getLogger(FxtShortcutUpdater.class.getSimpleName());
    static {
        try {
            // If fxt.dir.program is unset, installationDir is null and the string concatenation
            // yields the path "null/bin/updater.dll". That file normally does not exist, so
            // loading falls back to System.loadLibrary, which searches java.library.path.
            String installationDir = System.getProperty("fxt.dir.program", null);
            File f = new File(installationDir + "/bin", "updater.dll");
            if (f.exists()) {
                System.load(f.getAbsolutePath());
            } else {
                System.loadLibrary("updater");
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            logger.log(Level.FATAL, "Could not find updater.dll", e);
            System.exit(1);
        }
    }

    //
    // Public methods
    //
    public  boolean createOrUpdateShortcut(FxtShortcutTarget shortcutTarget) {
        // The shortcut path is the only thing checked: an existing file is updated in place, and a
        // missing one is created from scratch.
        File file = new File(shortcutTarget.getShortcutPath());

        if (file.exists()) {
            return updateShortcut(shortcutTarget);
        }

        return createShortcut(shortcutTarget);
    }

    //
    // Private methods
    //
    private boolean createShortcut(FxtShortcutTarget shortcutTarget) {
        // The target file path is passed as both the target and the icon path, so the new shortcut
        // takes its icon from the target file.
        if (!createLink(shortcutTarget.getTargetFilePath(), shortcutTarget.getShortcutPath(),
                shortcutTarget.getTargetFilePath(), shortcutTarget.getWorkingDirectory())) {
            logger.error("Could not create shortcut " + shortcutTarget);
            return false;
        }

        // Arguments are set only when non-empty, which saves one native call. If this step fails,
        // the method returns false even though the .lnk file was already written.
        if (!shortcutTarget.getCmdLineArguments().isEmpty() &&
                !setShortcutCommandLineArguments(shortcutTarget.getShortcutPath(), shortcutTarget.getCmdLineArguments())) {
            logger.error("Could not set command line arguments for shortcut " + shortcutTarget);
            return false;
        }

        return true;
    }

    /**
     * Applies the target, then the icon (again taken from the target file), then the working
     * directory, then the arguments. Unlike createShortcut, arguments are written even when empty,
     * so stale arguments are replaced. Steps that succeeded before a failing step stay applied.
     */
    private boolean updateShortcut(FxtShortcutTarget shortcutTarget) {
        if (!setShortcutTargetPath(shortcutTarget.getShortcutPath(), shortcutTarget.getTargetFilePath())) {
            logger.error("Could not update target path for shortcut " + shortcutTarget.getShortcutPath());
            return false;
        }

        if (!setShortcutIconPath(shortcutTarget.getShortcutPath(), shortcutTarget.getTargetFilePath())) {
            logger.error("Could not update icon path for shortcut " + shortcutTarget.getShortcutPath());
            return false;
        }

        if (!setShortcutWorkingDirectory(shortcutTarget.getShortcutPath(), shortcutTarget.getWorkingDirectory())) {
            logger.error("Could not update working directory for shortcut " + shortcutTarget.getShortcutPath());
            return false;
        }

        if (!setShortcutCommandLineArguments(shortcutTarget.getShortcutPath(), shortcutTarget.getCmdLineArguments())) {
            logger.error("Could not update command line arguments for shortcut " + shortcutTarget.getShortcutPath());
            return false;
        }

        return true;
    }

    //
    // JNI methods
    //
    private native boolean setShortcutTargetPath(String shortcutPath, String targetPath);
    private native boolean setShortcutIconPath(String shortcutPath, String iconPath);
    private native boolean setShortcutWorkingDirectory(String shortcutPath, String workingDirectory);
    private native boolean setShortcutCommandLineArguments(String shortcutPath, String cmdLineArguments);
    private native boolean createLink(String targetPath, String shortcutPath, String iconPath, String workingDirectory);
}
