// Stand-in for the embedded Chromium browser: hears a browser's title changes.
package com.teamdev.jxbrowser.chromium.events;

/**
 * Receives the titles of the pages a browser shows.
 */
public interface TitleListener {

    void onTitleChange(TitleEvent event);
}
