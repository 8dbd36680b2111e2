// Stand-in for the embedded Chromium browser: the switches given to the browser engine.
package com.teamdev.jxbrowser.chromium;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The browser engine's start-up switches, such as --remote-debugging-port=N.
 */
public final class BrowserPreferences {

    private static volatile List<String> chromiumSwitches = Collections.emptyList();

    private BrowserPreferences() {
    }

    public static void setChromiumSwitches(String... switches) {
        chromiumSwitches = Collections.unmodifiableList(Arrays.asList(switches.clone()));
    }

    public static List<String> getChromiumSwitches() {
        return chromiumSwitches;
    }
}
