package com.mibevo.core.referencedata;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.port.OrderPortProtocol;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The preferences each user keeps on the server, as key and value.
 */
public class UserPreferences {

    private static final UserPreferences INSTANCE = new UserPreferences();

    private final Map<String, Map<String, UserPreferencesObj>> prefsByUser = new ConcurrentHashMap<String, Map<String, UserPreferencesObj>>();

    /** One preference of one user. */
    public static class UserPreferencesObj {

        private final String prefKey;
        private final String prefValue;

        UserPreferencesObj(String prefKey, String prefValue) {
            this.prefKey = prefKey;
            this.prefValue = prefValue;
        }

        public String getPrefKey() {
            return prefKey;
        }

        public String getPrefValue() {
            return prefValue;
        }
    }

    public static UserPreferences instance() {
        return INSTANCE;
    }

    /** @return a copy of the user's preferences, or null when the user has none */
    public Set<UserPreferencesObj> getPrefsForUser(String user) {
        Map<String, UserPreferencesObj> prefs = user == null ? null : prefsByUser.get(user);
        return prefs == null ? null : new java.util.HashSet<UserPreferencesObj>(prefs.values());
    }

    /** Keeps the value, or forgets the key when the value is null. */
    public void put(String user, String key, String value) {
        Map<String, UserPreferencesObj> prefs = prefsByUser.computeIfAbsent(user, u -> new ConcurrentHashMap<String, UserPreferencesObj>());
        if (value == null) {
            prefs.remove(key);
        } else {
            prefs.put(key, new UserPreferencesObj(key, value));
        }
    }

    public void load(MessageParser p) {
        put(p.findStringTag(OrderPortProtocol.USER), p.findStringTag(OrderPortProtocol.KEY), p.findStringTag(OrderPortProtocol.VALUE));
    }
}
