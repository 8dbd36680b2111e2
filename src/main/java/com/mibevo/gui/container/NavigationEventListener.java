package com.mibevo.gui.container;

/**
 * Listens for navigation in the main window.
 */
public interface NavigationEventListener {

    void actionPerformed(NavigationEvent navigationEvent);
}
