package com.mibevo.gui.container;

import java.awt.Dimension;
import java.awt.event.ComponentListener;
import java.awt.event.WindowStateListener;

/**
 * A window holding a component undocked from the main window, which it can dock back.
 */
public interface IStationaryComponentFrame {

    void addDockingListener(DockingListener listener);

    void removeDockingListener(DockingListener listener);

    void addComponentListener(ComponentListener componentListener);

    void removeComponentListener(ComponentListener componentListener);

    void addWindowStateListener(WindowStateListener windowStateListener);

    void removeWindowStateListener(WindowStateListener windowStateListener);

    /** Moves the window back to the main window; listeners are told DOCKED at the end. */
    void startDocking();

    /** Closes the window once its component is back in the main window. */
    void close();

    /** @return the size the component takes when docked */
    Dimension getOriginalComponentSize();
}
