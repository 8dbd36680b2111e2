package com.selnono.adt.mta.preferences.sso.event;

import com.selnono.adt.mta.preferences.sso.SSOPreferencePersister;

/**
 * Drops the preferences read so far and reads them again.
 */
public class SSOPreferencePersisterFlushPreferencesCacheEvent extends ASSOPreferencePersisterEvent {

	public SSOPreferencePersisterFlushPreferencesCacheEvent(SSOPreferencePersister persister) {
		super(persister);
	}
}
