/*
 * Carries the listener that receives the export. In AVAILABLE the state model gives it a copy of
 * the cached preferences, sorted by key, through the persister's callback.
 */
package com.selnono.adt.mta.preferences.sso.event;

import com.selnono.adt.mta.preferences.IMTAPreferencePersisterImportExportListener;
import com.selnono.adt.mta.preferences.sso.SSOPreferencePersister;

/**
 * Gives every preference to a listener.
 */
public class SSOPreferencePersisterExportPreferencesEvent extends ASSOPreferencePersisterEvent {

	private final IMTAPreferencePersisterImportExportListener listener;

	public SSOPreferencePersisterExportPreferencesEvent(SSOPreferencePersister persister, IMTAPreferencePersisterImportExportListener listener) {
		super(persister);
		this.listener = listener;
	}

	public IMTAPreferencePersisterImportExportListener getListener() {
		return listener;
	}
}
