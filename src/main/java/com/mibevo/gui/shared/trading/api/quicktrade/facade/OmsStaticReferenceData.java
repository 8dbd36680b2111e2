/*
 * Holds a process-wide map of setting names to values, swapped whole through setInstance, with
 * typed readers that fall back to a default when a key is missing or holds another type. Until the
 * first setInstance the map is empty, so get gives null and the other readers give their defaults.
 */
package com.mibevo.gui.shared.trading.api.quicktrade.facade;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The quick-OMS settings of the user's entity (sub-roles, workflow, account groups, fixing
 * series, user-defined fields, ...), as the server last sent them.
 */
public class OmsStaticReferenceData {

    /**
     * Volatile so that an instance swapped in on one thread is seen by the others at once.
     */
    private static volatile OmsStaticReferenceData instance = new OmsStaticReferenceData(Collections.<String, Object>emptyMap());

    private final Map<String, Object> settings;

    public OmsStaticReferenceData(Map<String, Object> settings) {
        this.settings = settings;
    }

    public static OmsStaticReferenceData getInstance() {
        return instance;
    }

    public static void setInstance(OmsStaticReferenceData data) {
        instance = data;
    }

    public Object get(String key) {
        return settings.get(key);
    }

    public String getString(String key, String defaultValue) {
        Object value = settings.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public boolean getBoolean(String key) {
        // Only Boolean.TRUE counts, so the string "true" gives false.
        return Boolean.TRUE.equals(settings.get(key));
    }

    public int getInt(String key, int defaultValue) {
        Object value = settings.get(key);
        // A Double 7.9 gives 7, and the string "5" gives the default.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public List<Object> getList(String key) {
        Object value = settings.get(key);
        return value instanceof List ? (List<Object>) value : Collections.emptyList();
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getMap(String key) {
        Object value = settings.get(key);
        return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
    }
}
