/*
 * Carries the preferences read from the service; the state model replaces its whole cache with
 * them, key by value, and moves to AVAILABLE.
 */
package com.selnono.adt.mta.preferences.sso.event;

import com.selnono.adt.mta.preferences.sso.SSOPreferencePersister;
import com.dortevan.adt.mta.sso.SSOPreference;

import java.util.List;

/**
 * The user's saved preferences have been read.
 */
public class SSOPreferencePersisterPreferencesAvailableEvent extends ASSOPreferencePersisterEvent {

	/**
	 * Replaces rather than merges: keys missing here leave the cache.
	 */
	private final List<SSOPreference> preferences;

	public SSOPreferencePersisterPreferencesAvailableEvent(SSOPreferencePersister persister, List<SSOPreference> preferences) {
		super(persister);
		this.preferences = preferences;
	}

	public List<SSOPreference> getPreferences() {
		return preferences;
	}
}
