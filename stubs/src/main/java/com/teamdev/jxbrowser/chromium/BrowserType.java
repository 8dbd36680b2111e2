// Stand-in for the embedded Chromium browser: the kinds of browser view.
package com.teamdev.jxbrowser.chromium;

/**
 * How a browser draws itself; the stand-in draws every browser with Swing.
 */
public enum BrowserType {
    LIGHTWEIGHT
}
