// Stand-in for the embedded Chromium browser: a frame has finished loading.
package com.teamdev.jxbrowser.chromium.events;

/**
 * Tells that a frame finished loading, and the address it ended at.
 */
public class FinishLoadingEvent {

    private final boolean mainFrame;
    private final String validatedURL;

    public FinishLoadingEvent(boolean mainFrame, String validatedURL) {
        this.mainFrame = mainFrame;
        this.validatedURL = validatedURL;
    }

    public boolean isMainFrame() {
        return mainFrame;
    }

    public String getValidatedURL() {
        return validatedURL;
    }
}
