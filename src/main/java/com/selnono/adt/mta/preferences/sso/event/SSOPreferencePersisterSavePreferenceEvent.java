/*
 * Carries a preference that the state model writes as JSON under its key, first to the service and
 * then to the cache.
 */
package com.selnono.adt.mta.preferences.sso.event;

import com.selnono.adt.mta.preferences.sso.SSOPreferencePersister;
import com.selnono.adt.utilities.preferences.IUPPreference;

/**
 * Saves a preference.
 */
public class SSOPreferencePersisterSavePreferenceEvent extends ASSOPreferencePersisterEvent {

	private final IUPPreference preference;

	public SSOPreferencePersisterSavePreferenceEvent(SSOPreferencePersister persister, IUPPreference preference) {
		super(persister);
		this.preference = preference;
	}

	public IUPPreference getPreference() {
		return preference;
	}
}
