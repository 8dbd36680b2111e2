/*
 * Keeps the system-wide preference values in a concurrent map. load adds one entry per parsed
 * message, and callers read entries by name through the single shared instance.
 */
package com.mibevo.core.referencedata;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.port.OrderPortProtocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The system-wide preferences of the reference data, by name.
 */
public class GlobalPreference {

    /**
     * A preference name that callers pass to get; its value is kept as the string that was sent.
     */
    public static final String ENABLE_MT304_AMEND_YN = "ENABLE_MT304_AMEND_YN";

    private static final GlobalPreference INSTANCE = new GlobalPreference();

    private final Map<String, GlobalPreferenceObj> preferences = new ConcurrentHashMap<String, GlobalPreferenceObj>();

    /** One preference. */
    public static class GlobalPreferenceObj {

        private final String preferenceValue;

        GlobalPreferenceObj(String preferenceValue) {
            this.preferenceValue = preferenceValue;
        }

        public String getPreferenceValue() {
            return preferenceValue;
        }
    }

    public static GlobalPreference instance() {
        return INSTANCE;
    }

    /** @return the preference of that name, or null */
    public GlobalPreferenceObj get(String name) {
        // ConcurrentHashMap rejects a null key, so a null name throws NullPointerException rather
        // than returning null.
        return preferences.get(name);
    }

    public void load(MessageParser p) {
        // A later message with the same KEY replaces the earlier value. A null KEY or VALUE from
        // the parser would make the map throw NullPointerException.
        preferences.put(p.findStringTag(OrderPortProtocol.KEY), new GlobalPreferenceObj(p.findStringTag(OrderPortProtocol.VALUE)));
    }
}
