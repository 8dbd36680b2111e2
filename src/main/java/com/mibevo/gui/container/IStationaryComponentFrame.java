package com.mibevo.gui.container;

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
}
