// Stand-in for the embedded Chromium browser: the value of a script expression.
package com.teamdev.jxbrowser.chromium;

/**
 * The value a script returns.
 */
public class JSValue {

    private final Object value;

    JSValue(Object value) {
        this.value = value;
    }

    /**
     * @return the value as an object, or null when it is not one
     */
    public JSObject asObject() {
        return value instanceof JSObject ? (JSObject) value : null;
    }
}
