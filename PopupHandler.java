// Stand-in for the embedded Chromium browser: decides where a page's pop-ups go.
package com.teamdev.jxbrowser.chromium;

/**
 * Gives the container of a pop-up that a page opens, or null to block it.
 */
public interface PopupHandler {

    PopupContainer handlePopup(PopupParams params);
}
