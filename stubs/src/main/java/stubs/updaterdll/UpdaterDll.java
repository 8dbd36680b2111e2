// Stand-in for the shortcut work of the Windows updater.dll: the stand-in library (stubs/src/main/native/updater.c) calls these, and mslinks writes the .lnk files.
package stubs.updaterdll;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.UnaryOperator;

import mslinks.ShellLink;
import mslinks.ShellLinkException;

/**
 * One static method for each native method of FxtShortcutUpdater, with the same arguments.
 */
public final class UpdaterDll {

    private UpdaterDll() {
    }

    public static boolean createLink(String targetPath, String shortcutPath, String iconPath, String workingDirectory) {
        return save(ShellLink.createLink(targetPath).setIconLocation(iconPath).setWorkingDir(workingDirectory),
                shortcutPath, targetPath);
    }

    public static boolean setShortcutTargetPath(String shortcutPath, String targetPath) {
        return edit(shortcutPath, targetPath, link -> link.setTarget(targetPath));
    }

    public static boolean setShortcutIconPath(String shortcutPath, String iconPath) {
        return edit(shortcutPath, null, link -> link.setIconLocation(iconPath));
    }

    public static boolean setShortcutWorkingDirectory(String shortcutPath, String workingDirectory) {
        return edit(shortcutPath, null, link -> link.setWorkingDir(workingDirectory));
    }

    public static boolean setShortcutCommandLineArguments(String shortcutPath, String cmdLineArguments) {
        return edit(shortcutPath, null, link -> link.setCMDArgs(cmdLineArguments));
    }

    private static boolean edit(String shortcutPath, String targetPath, UnaryOperator<ShellLink> change) {
        try {
            return save(change.apply(new ShellLink(shortcutPath)), shortcutPath, targetPath);
        } catch (IOException | ShellLinkException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** A new target is also stored relative to the link, which mslinks works out only on Windows. */
    private static boolean save(ShellLink link, String shortcutPath, String targetPath) {
        try {
            Path shortcut = Paths.get(shortcutPath).toAbsolutePath();
            if (targetPath != null) {
                link.setRelativePath(shortcut.getParent().relativize(Paths.get(targetPath).toAbsolutePath()).toString());
            }
            link.saveTo(shortcut.toString());
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }
}
