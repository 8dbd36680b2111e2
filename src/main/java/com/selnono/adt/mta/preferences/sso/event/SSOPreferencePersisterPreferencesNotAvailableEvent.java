/*
 * Makes the state model empty its cache, tell listeners, and move to NOT_AVAILABLE.
 */
package com.selnono.adt.mta.preferences.sso.event;

import com.selnono.adt.mta.preferences.sso.SSOPreferencePersister;

/**
 * The user's saved preferences cannot be read.
 */
public class SSOPreferencePersisterPreferencesNotAvailableEvent extends ASSOPreferencePersisterEvent {

	public SSOPreferencePersisterPreferencesNotAvailableEvent(SSOPreferencePersister persister) {
		super(persister);
	}
}
