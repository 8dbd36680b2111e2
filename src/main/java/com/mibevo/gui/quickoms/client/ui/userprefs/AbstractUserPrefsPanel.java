package com.mibevo.gui.quickoms.client.ui.userprefs;

import javax.swing.JPanel;

/**
 * A page of the user's preferences: its values as stored, and whether the user changed them.
 */
public abstract class AbstractUserPrefsPanel extends JPanel {

    /** Builds the page. */
    public abstract void init();

    /** Sets the page's default values. */
    public abstract void setDefault();

    public abstract boolean isModified();

    /** The page's values as stored. */
    public abstract String[] exportBoundData();

    /** Shows the stored values. */
    public abstract void importBoundData();
}
