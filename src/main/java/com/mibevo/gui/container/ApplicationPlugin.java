package com.mibevo.gui.container;

import com.mibevo.gui.container.fxt.AAASession;

/**
 * A part of the program that the main window creates and hosts.
 */
public interface ApplicationPlugin {

    /** First phase: the plugin registers its navigation items and listeners. */
    void init(PluginContainer pluginContainer);

    /** Second phase, once every plugin is initialised. */
    void initialize(PluginContainer pluginContainer);

    Id getId();

    /** Called when the program shuts down. */
    void stop();

    boolean shouldPromptForReloginPassword();

    void sessionStateChanged(AAASession session);
}
