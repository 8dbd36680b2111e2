// Stand-in for the embedded Chromium browser: hears a browser's page loads.
package com.teamdev.jxbrowser.chromium.events;

/**
 * Receives the load events of a browser; override the ones wanted.
 */
public abstract class LoadAdapter {

    public void onFinishLoadingFrame(FinishLoadingEvent event) {
    }
}
