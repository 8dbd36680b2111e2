/*
 * Holds static string checks only; the private constructor prevents instances.
 */
package com.mibevo.core.util;

/**
 * String helpers.
 */
public final class Strings {

    private Strings() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
