/*
 * Holds a shortcut's path with the target file, working directory and arguments it starts, for
 * reading and logging.
 */
package com.tr.galsarel.shortcut;

/**
 * A shortcut (.lnk) file and what it starts: the target file, its working directory and its
 * command line arguments.
 */
public class FxtShortcutTarget {
    private final String shortcutPath;
    private final String targetFilePath;
    private final String workingDirectory;
    private final String cmdLineArguments;

    public FxtShortcutTarget(String shortcutPath, String targetFilePath, String workingDirectory, String cmdLineArguments) {
        this.shortcutPath = shortcutPath;
        this.targetFilePath = targetFilePath;
        this.workingDirectory = workingDirectory;
        // Null arguments become "", so a shortcut with no arguments prints as "[a.lnk -> fxt.jar
        // in dir]", with an empty argument between the spaces.
        this.cmdLineArguments = cmdLineArguments == null ? "" : cmdLineArguments;
    }

    public String getShortcutPath() {
        return shortcutPath;
    }

    public String getTargetFilePath() {
        return targetFilePath;
    }

    public String getWorkingDirectory() {
        return workingDirectory;
    }

    public String getCmdLineArguments() {
        return cmdLineArguments;
    }

    @Override
    public String toString() {
        return "FxtShortcutTarget: [" + shortcutPath + " -> " + targetFilePath + " " + cmdLineArguments
                + " in " + workingDirectory + "]";
    }
}
