// Stand-in for the embedded Chromium browser: hears a page's console messages.
package com.teamdev.jxbrowser.chromium.events;

/**
 * Receives the console messages of a browser's pages.
 */
public interface ConsoleListener {

    void onMessage(ConsoleEvent event);
}
