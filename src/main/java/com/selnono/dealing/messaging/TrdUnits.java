package com.selnono.dealing.messaging;

/**
 * The units a dealing currency is traded in.
 */
public enum TrdUnits {
    UNITS, THOUSANDS, MILLIONS
}
