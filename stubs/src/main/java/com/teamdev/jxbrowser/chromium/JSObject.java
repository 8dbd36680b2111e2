// Stand-in for the embedded Chromium browser: an object of a page, such as its window.
package com.teamdev.jxbrowser.chromium;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object of a page, holding its named properties.
 */
public class JSObject {

    private final Map<String, Object> properties = new LinkedHashMap<>();

    public synchronized List<String> getPropertyNames() {
        return new ArrayList<>(properties.keySet());
    }

    public synchronized boolean setProperty(String name, Object value) {
        properties.put(name, value);
        return true;
    }

    synchronized Object get(String name) {
        return properties.get(name);
    }
}
