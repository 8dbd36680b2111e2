package com.selnono.mta.mibevo.plugin;

import com.mibevo.gui.container.Id;

/**
 * Ids of the dealing conversations plugin and its panel.
 */
public final class IdMTAPlugin {

    public static final Id MTA = new Id("MTA");

    public static final Id MTA_PANEL = new Id("MTA Panel");

    private IdMTAPlugin() {
    }
}
