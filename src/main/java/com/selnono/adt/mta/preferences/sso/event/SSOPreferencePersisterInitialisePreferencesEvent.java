/*
 * Accepted only in STARTED, where the state model asks for the preferences and moves to
 * INITIALISING.
 */
package com.selnono.adt.mta.preferences.sso.event;

import com.selnono.adt.mta.preferences.sso.SSOPreferencePersister;

/**
 * Reads the user's saved preferences.
 */
public class SSOPreferencePersisterInitialisePreferencesEvent extends ASSOPreferencePersisterEvent {

	public SSOPreferencePersisterInitialisePreferencesEvent(SSOPreferencePersister persister) {
		super(persister);
	}
}
