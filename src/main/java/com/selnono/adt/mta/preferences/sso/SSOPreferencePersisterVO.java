package com.selnono.adt.mta.preferences.sso;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the state handlers keep for one persister: the saved preferences read so far, by key.
 */
public class SSOPreferencePersisterVO {

	private final Map<String, String> preferences = new ConcurrentHashMap<String, String>();

	public Map<String, String> getPreferences() {
		return preferences;
	}
}
