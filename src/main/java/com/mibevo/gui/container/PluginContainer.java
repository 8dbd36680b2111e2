package com.mibevo.gui.container;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * The inversion of control container for plugins: the main window.
 */
public interface PluginContainer {

    /**
     * @return the plugin with that id, or null
     */
    ApplicationPlugin getPlugin(Id id);

    IApplicationContext getApplicationContext();

    JFrame getFrame();

    /** Adds an item to the navigation bar that navigates to the panel id. */
    void addNavigationItem(Id panelId, NavigationItem navigationItem);

    void addNavigationListener(NavigationEventListener listener);

    /** Shows the panel in the main window's content area when the user navigates to its id. */
    void addPanel(Id panelId, JComponent panel);
}
