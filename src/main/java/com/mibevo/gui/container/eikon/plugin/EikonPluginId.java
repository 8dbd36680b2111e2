package com.mibevo.gui.container.eikon.plugin;

/**
 * The id of the plugin that owns the Eikon pages.
 */
public enum EikonPluginId {
    EIKON_PLUGIN_ID
}
