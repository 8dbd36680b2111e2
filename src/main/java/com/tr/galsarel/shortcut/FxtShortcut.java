/*
 * Looks up Windows shell folder paths (the Start Menu programs folder, the all-users desktop and
 * the current user's desktop) through the JNA Shell32 binding, and wraps a shortcut file name for
 * display. Each public getter passes one CSIDL constant to a single private helper, which returns
 * null on failure.
 */
package com.tr.galsarel.shortcut;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Shell32;
import com.sun.jna.platform.win32.W32Errors;
import com.sun.jna.platform.win32.WinNT;

import java.io.IOException;
import java.io.InputStream;

import mslinks.ShellLinkException;

public class FxtShortcut {
    private static int REPLACE_POSITION = 61;
    private static int showCommand = -1;
    private static boolean restoreShowCommand = false;
    private static InputStream inputStream;

    private String fileName;

    public FxtShortcut(String file) throws IOException, ShellLinkException {
        this.fileName = file;
    }

    @Override
    public String toString() {
        return "FxtShortcut: [" + fileName + "]";
    }

    public static String getFolderStartMenu() {
        // CSIDL_PROGRAMS
        return getSystemFolder(2);
    }

    public static String getFolderAllUsersDesktop() {
        // CSIDL_COMMON_DESKTOPDIRECTORY
        return getSystemFolder(25);
    }

    public static String getFolderDesktop() {
        // CSIDL_DESKTOPDIRECTORY
        return getSystemFolder(16);
    }

    private static String getSystemFolder(int csidl) {
        // MAX_PATH
        char[] pszPath = new char[260];
        // The buffer is MAX_PATH characters long, and Native.toString cuts the result at the first
        // NUL. Any HRESULT other than S_OK yields null, so callers must check for null before
        // using the path.
        WinNT.HRESULT result = Shell32.INSTANCE.SHGetFolderPath(null, csidl, null, null,
                pszPath);
        return W32Errors.S_OK.equals(result) ? Native.toString(pszPath) : null;
    }
}
