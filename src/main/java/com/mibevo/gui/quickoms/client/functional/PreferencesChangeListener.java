package com.mibevo.gui.quickoms.client.functional;

/**
 * Told when the user's preferences were set again.
 */
public interface PreferencesChangeListener {

    void preferencesChanged(PreferencesChangeEvent e);
}
