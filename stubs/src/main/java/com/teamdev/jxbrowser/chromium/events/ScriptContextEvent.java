// Stand-in for the embedded Chromium browser: a frame's script context was created.
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.JSContext;

/**
 * Tells that a frame has a new script context, before the page's own scripts run.
 */
public class ScriptContextEvent {

    private final JSContext context;

    public ScriptContextEvent(JSContext context) {
        this.context = context;
    }

    public JSContext getJSContext() {
        return context;
    }
}
