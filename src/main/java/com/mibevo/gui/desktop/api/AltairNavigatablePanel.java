package com.mibevo.gui.desktop.api;

import com.mibevo.gui.container.Id;

/**
 * A screen the main window's navigation shows, known by its panel id.
 */
public interface AltairNavigatablePanel {

    /** The id of a navigatable screen, with the panel id the main window knows it by. */
    final class NavigatablePanelID {

        private final Id id;

        public NavigatablePanelID(String name) {
            this.id = new Id(name);
        }

        public Id getId() {
            return id;
        }
    }

    NavigatablePanelID NAV_PANEL_ID_OPTIONS = new NavigatablePanelID("OptionsBlotterPanel");

    /** The id of the screen the panel shows now. */
    NavigatablePanelID getCurrentlyVisibleNavigatablePanelID();
}
