// Stand-in for the embedded Chromium browser: the script context of a frame.
package com.teamdev.jxbrowser.chromium;

/**
 * The script context of one frame of a page.
 */
public class JSContext {

    private final long frameId;

    public JSContext(long frameId) {
        this.frameId = frameId;
    }

    public long getFrameId() {
        return frameId;
    }
}
