// Stand-in for the embedded Chromium browser: the loggers of the browser, its IPC and its engine process.
package com.teamdev.jxbrowser.chromium;

import java.util.logging.Logger;

/**
 * The browser's loggers; the stand-in writes what it records about pages to the browser logger.
 */
public final class LoggerProvider {

    private static final Logger BROWSER = Logger.getLogger("com.teamdev.jxbrowser.chromium.Browser");
    private static final Logger IPC = Logger.getLogger("com.teamdev.jxbrowser.chromium.IPC");
    private static final Logger CHROMIUM = Logger.getLogger("com.teamdev.jxbrowser.chromium.Chromium");

    private LoggerProvider() {
    }

    public static Logger getBrowserLogger() {
        return BROWSER;
    }

    public static Logger getIPCLogger() {
        return IPC;
    }

    public static Logger getChromiumProcessLogger() {
        return CHROMIUM;
    }
}
