package com.mibevo.gui.interfaces;

/**
 * A CT FIX tab of the quick-trade tabs.
 */
public interface XccyFixingTabPanel {

    /** The connection was lost: the tab's menus and edits end. */
    void doCleanupOnDisconnect();
}
