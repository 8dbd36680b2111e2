// Stand-in for the embedded Chromium browser: where a pop-up browser is put.
package com.teamdev.jxbrowser.chromium;

import java.awt.Rectangle;

/**
 * Takes the browser of a pop-up that a page opens.
 */
public interface PopupContainer {

    void insertBrowser(Browser browser, Rectangle initialBounds);
}
