package com.mibevo.gui.trading;

import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * The tabs of the quick-trade tickets the order blotter opens; each ticket tab counts against
 * the maximum of trading tabs.
 */
public final class SingletonTabbedPane extends JTabbedPane {

    /** The name of the order blotter's tab the tickets come from. */
    public static final String REQUIREMENTS_TAB = "Requirements";

    private static SingletonTabbedPane instance;

    private SingletonTabbedPane() {
        setName("quickTradeTabs");
    }

    public static synchronized SingletonTabbedPane getInstance() {
        if (instance == null) {
            instance = new SingletonTabbedPane();
        }
        return instance;
    }

    /** The number of tabs that count against the maximum of trading tabs. */
    public int getRestrictedTabsCount() {
        return getTabCount();
    }

    /** The requirements blotter tab the selected order comes from. */
    public String getSelectedRequirementBlotterTabName() {
        return REQUIREMENTS_TAB;
    }

    /** Removes the tab holding the component. */
    public static void removeTitle(Component component) {
        SingletonTabbedPane pane = getInstance();
        for (int i = 0; i < pane.getTabCount(); i++) {
            if (pane.getComponentAt(i) == component) {
                pane.removeTabAt(i);
                return;
            }
        }
    }
}
