/*
 * Sets and removes a user's preference through the base class's requests. The local
 * UserPreferences change only after the server acknowledges, so a refused or unsent request leaves
 * them as they were.
 */
package com.mibevo.core.applications.reference;

import com.mibevo.core.referencedata.UserPreferences;
import com.mibevo.core.util.Supplier;
import com.mibevo.port.OrderPortConnectorMessageSender;
import com.mibevo.port.OrderPortConnectorMessageSource;
import com.mibevo.port.OrderPortProtocol;

/**
 * Stores and removes a user's preferences on the core server; once the server acknowledges, the
 * local UserPreferences follow.
 */
public class UserPreferencesManagerFacade extends BaseRefDataManagerFacade {

    public UserPreferencesManagerFacade(OrderPortConnectorMessageSender sender, OrderPortConnectorMessageSource source,
            Supplier<String> requesterName) {
        super(sender, source, requesterName);
    }

    public String setUserPreference(final String user, final String key, final String value, CompletionListener listener) {
        // Runs only on acknowledgement, storing the same user, key and value locally.
        return sendRequest(OrderPortProtocol.USER_PREFERENCE_SET, user, key, value, new Runnable() {
            @Override
            public void run() {
                UserPreferences.instance().put(user, key, value);
            }
        }, listener);
    }

    public String removeUserPreference(final String user, final String key, CompletionListener listener) {
        // A removal sends no value and, once acknowledged, stores null for the key locally.
        return sendRequest(OrderPortProtocol.USER_PREFERENCE_REMOVE, user, key, null, new Runnable() {
            @Override
            public void run() {
                UserPreferences.instance().put(user, key, null);
            }
        }, listener);
    }
}
