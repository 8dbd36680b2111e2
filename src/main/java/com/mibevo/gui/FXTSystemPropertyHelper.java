package com.mibevo.gui;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Helpers for the system properties.
 */
public final class FXTSystemPropertyHelper {

    private static final String[] SECRET_WORDS = {"password", "pwd", "auth", "secret", "token", "credential"};

    private FXTSystemPropertyHelper() {
    }

    /**
     * @return the system properties, one "key=value" a line in key order, with the values of
     *         keys that name a password, secret or token masked
     */
    public static String debugSystemPropertiesSafely() {
        Properties properties = System.getProperties();
        Map<String, String> sorted = new TreeMap<String, String>();
        for (String key : properties.stringPropertyNames()) {
            sorted.put(key, isSecret(key) ? "********" : properties.getProperty(key));
        }
        StringBuilder text = new StringBuilder("System properties:");
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            text.append('\n').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString();
    }

    private static boolean isSecret(String key) {
        String lower = key.toLowerCase();
        for (String word : SECRET_WORDS) {
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
