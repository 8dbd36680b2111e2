package com.mibevo.gui.quickoms.client.ui.userprefs;

/**
 * Told when a preferences page changes.
 */
public interface IChangerHandler {

    /** @param userChange true when the user changed it, false when it was set again */
    void onPrefsChanged(boolean userChange);
}
