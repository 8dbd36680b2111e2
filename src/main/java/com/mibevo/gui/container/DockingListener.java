package com.mibevo.gui.container;

/**
 * Listens for a window docking into or undocking from the main window.
 */
public interface DockingListener {

    void actionPerformed(DockEvent dockEvent);
}
