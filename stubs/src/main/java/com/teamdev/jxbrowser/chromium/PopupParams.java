// Stand-in for the embedded Chromium browser: what a page asks of a pop-up.
package com.teamdev.jxbrowser.chromium;

/**
 * The window name that a page gives a pop-up it opens.
 */
public class PopupParams {

    private final String targetName;

    public PopupParams(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetName() {
        return targetName;
    }
}
