// Stand-in for the embedded Chromium browser: a Java function that page scripts call.
package com.teamdev.jxbrowser.chromium;

/**
 * A Java function set as a property of a page's object; the page calls it with its arguments.
 */
public interface JSFunctionCallback {

    Object invoke(Object... args);
}
