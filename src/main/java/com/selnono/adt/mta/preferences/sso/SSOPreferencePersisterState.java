package com.selnono.adt.mta.preferences.sso;

/**
 * The states of the SSO preference persister; the state model names its states after these.
 */
public enum SSOPreferencePersisterState {
	/** Started, the preferences not yet asked for */
	STARTED,
	/** The preferences are being read */
	INITIALISING,
	/** The preferences are read: they can be loaded, saved, deleted, exported and imported */
	AVAILABLE,
	/** The preferences cannot be read; every request is refused until they are read again */
	NOT_AVAILABLE
}
