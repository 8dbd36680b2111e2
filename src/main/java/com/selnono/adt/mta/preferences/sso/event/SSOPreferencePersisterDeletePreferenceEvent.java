/*
 * Carries the preference to delete. The state model deletes it under its key only in AVAILABLE; in
 * NOT_AVAILABLE the event is refused and the reason is recorded on it.
 */
package com.selnono.adt.mta.preferences.sso.event;

import com.selnono.adt.mta.preferences.sso.SSOPreferencePersister;
import com.selnono.adt.utilities.preferences.IUPPreference;

/**
 * Deletes a saved preference.
 */
public class SSOPreferencePersisterDeletePreferenceEvent extends ASSOPreferencePersisterEvent {

	private final IUPPreference preference;

	public SSOPreferencePersisterDeletePreferenceEvent(SSOPreferencePersister persister, IUPPreference preference) {
		super(persister);
		this.preference = preference;
	}

	public IUPPreference getPreference() {
		return preference;
	}
}
