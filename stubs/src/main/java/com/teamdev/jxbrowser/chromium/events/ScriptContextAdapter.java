// Stand-in for the embedded Chromium browser: hears the script contexts of a browser's frames.
package com.teamdev.jxbrowser.chromium.events;

/**
 * Receives the script-context events of a browser; override the ones wanted.
 */
public abstract class ScriptContextAdapter {

    public void onScriptContextCreated(ScriptContextEvent event) {
    }
}
