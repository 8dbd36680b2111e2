package com.mibevo.gui.trading;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.Timer;

/**
 * The tabs of the quick-trade tickets the order blotter opens; each ticket tab counts against
 * the maximum of trading tabs.
 */
public final class SingletonTabbedPane extends JTabbedPane {

    /** The name of the order blotter's tab the tickets come from. */
    public static final String REQUIREMENTS_TAB = "Requirements";

    private static SingletonTabbedPane instance;
    private static final String TITLE = "SingletonTabbedPane.title";

    private final Map<String, Timer> flashing = new HashMap<String, Timer>();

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

    /** Shows the provider after the selected tab's own title: "CT FIX 1 - BANK-A". */
    public static void appendTitle(String text) {
        SingletonTabbedPane pane = getInstance();
        int index = pane.getSelectedIndex();
        if (index < 0) {
            return;
        }
        JComponent tab = (JComponent) pane.getComponentAt(index);
        if (tab.getClientProperty(TITLE) == null) {
            tab.putClientProperty(TITLE, pane.getTitleAt(index));
        }
        String title = (String) tab.getClientProperty(TITLE);
        pane.setTitleAt(index, text == null || text.isEmpty() ? title : title + " - " + text);
    }

    /** Flashes the tab of that title while its orders trade. */
    public static void startTradingOrderTabFlashing(String title) {
        SingletonTabbedPane pane = getInstance();
        if (pane.flashing.containsKey(title)) {
            return;
        }
        Timer timer = new Timer(500, e -> {
            int index = pane.indexOfTab(title);
            if (index >= 0) {
                pane.setBackgroundAt(index, Color.ORANGE.equals(pane.getBackgroundAt(index)) ? null : Color.ORANGE);
            }
        });
        pane.flashing.put(title, timer);
        timer.start();
    }

    public static void stopTradingOrderTabFlashing(String title) {
        SingletonTabbedPane pane = getInstance();
        Timer timer = pane.flashing.remove(title);
        int index = pane.indexOfTab(title);
        if (timer != null) {
            timer.stop();
        }
        if (index >= 0) {
            pane.setBackgroundAt(index, null);
        }
    }
}
