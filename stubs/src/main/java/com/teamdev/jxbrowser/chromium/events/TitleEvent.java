// Stand-in for the embedded Chromium browser: a page's new title.
package com.teamdev.jxbrowser.chromium.events;

/**
 * Tells the title of the page a browser shows.
 */
public class TitleEvent {

    private final String title;

    public TitleEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
