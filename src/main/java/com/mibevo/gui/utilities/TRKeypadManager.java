package com.mibevo.gui.utilities;

/**
 * The keypad manager of the program, created once at start-up.
 */
public enum TRKeypadManager {
    INSTANCE
}
