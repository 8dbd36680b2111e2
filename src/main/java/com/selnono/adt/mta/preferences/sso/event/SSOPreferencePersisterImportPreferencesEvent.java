/*
 * Carries preferences by key and the listener for the result. The state model saves only keys that
 * start with the current version's prefix. A failed save is recorded on the event. The listener
 * gets just the entries that were saved.
 */
package com.selnono.adt.mta.preferences.sso.event;

import com.selnono.adt.mta.preferences.IMTAPreferencePersisterImportExportListener;
import com.selnono.adt.mta.preferences.sso.SSOPreferencePersister;

import java.util.Map;

/**
 * Saves preferences given by key.
 */
public class SSOPreferencePersisterImportPreferencesEvent extends ASSOPreferencePersisterEvent {

	/**
	 * Keys must already be full versioned keys, as export gives them.
	 */
	private final Map<String, String> keyValues;
	private final IMTAPreferencePersisterImportExportListener listener;

	public SSOPreferencePersisterImportPreferencesEvent(SSOPreferencePersister persister, Map<String, String> keyValues, IMTAPreferencePersisterImportExportListener listener) {
		super(persister);
		this.keyValues = keyValues;
		this.listener = listener;
	}

	public Map<String, String> getKeyValues() {
		return keyValues;
	}

	public IMTAPreferencePersisterImportExportListener getListener() {
		return listener;
	}
}
