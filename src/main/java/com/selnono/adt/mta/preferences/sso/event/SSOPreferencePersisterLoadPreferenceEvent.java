/*
 * Carries a preference that the state model fills in place from its cached JSON. With no cached
 * value it is left untouched; unreadable JSON is recorded as the event's error.
 */
package com.selnono.adt.mta.preferences.sso.event;

import com.selnono.adt.mta.preferences.sso.SSOPreferencePersister;
import com.selnono.adt.utilities.preferences.IUPPreference;

/**
 * Fills a preference with its saved values.
 */
public class SSOPreferencePersisterLoadPreferenceEvent extends ASSOPreferencePersisterEvent {

	private final IUPPreference preference;

	public SSOPreferencePersisterLoadPreferenceEvent(SSOPreferencePersister persister, IUPPreference preference) {
		super(persister);
		this.preference = preference;
	}

	public IUPPreference getPreference() {
		return preference;
	}
}
