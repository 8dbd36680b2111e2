package com.mibevo.gui.quickoms.client.functional;

import java.util.EventObject;

/**
 * The user's preferences were set again.
 */
public class PreferencesChangeEvent extends EventObject {

    public PreferencesChangeEvent(Object source) {
        super(source);
    }
}
