/*
 * Gives java.util.prefs a preferences factory whose user and system roots are trees of nodes kept
 * only in memory, so every value is lost when the process ends. Each MemoryPreferences node stores
 * its keys and its child nodes in two HashMaps, and AbstractPreferences calls its SPI methods to
 * read and change them. Nothing is written to disk, so sync and flush have no work to do.
 */
package com.mibevo.ems.ui.preferences;

import java.util.HashMap;
import java.util.Map;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

/**
 * The program's preferences factory: user and system trees held in memory for the life of the
 * process.
 */
public class GuiEmsMemoryBasedFactory implements PreferencesFactory {

    /**
     * Both roots are built once when the class loads, so every call returns the same node and all
     * code shares one tree per root.
     */
    private static final Preferences USER_ROOT = new MemoryPreferences(null, "");
    private static final Preferences SYSTEM_ROOT = new MemoryPreferences(null, "");

    @Override
    public Preferences userRoot() {
        return USER_ROOT;
    }

    @Override
    public Preferences systemRoot() {
        return SYSTEM_ROOT;
    }

    private static final class MemoryPreferences extends AbstractPreferences {

        private final Map<String, String> values = new HashMap<String, String>();
        private final Map<String, MemoryPreferences> children = new HashMap<String, MemoryPreferences>();

        MemoryPreferences(MemoryPreferences parent, String name) {
            super(parent, name);
        }

        @Override
        protected void putSpi(String key, String value) {
            values.put(key, value);
        }

        @Override
        protected String getSpi(String key) {
            return values.get(key);
        }

        @Override
        protected void removeSpi(String key) {
            values.remove(key);
        }

        /**
         * Removing the node from its parent's map means childSpi and childrenNamesSpi no longer
         * find it. The cast holds because every child is created by childSpi with a
         * MemoryPreferences parent, and AbstractPreferences refuses to remove a root.
         */
        @Override
        protected void removeNodeSpi() {
            ((MemoryPreferences) parent()).children.remove(name());
        }

        @Override
        protected String[] keysSpi() {
            return values.keySet().toArray(new String[values.size()]);
        }

        @Override
        protected String[] childrenNamesSpi() {
            return children.keySet().toArray(new String[children.size()]);
        }

        @Override
        protected AbstractPreferences childSpi(String name) {
            // An existing child is returned as it is, so asking twice for one name gives the same
            // node with its values.
            MemoryPreferences child = children.get(name);
            if (child == null) {
                child = new MemoryPreferences(this, name);
                children.put(name, child);
            }
            return child;
        }

        /**
         * The two maps are the only store, so there is nothing to load or save.
         */
        @Override
        protected void syncSpi() {
        }

        @Override
        protected void flushSpi() {
        }
    }
}
