package com.selnono.adt.mta.preferences;

import java.util.Map;

/**
 * Receives the result of an export or an import of preferences.
 */
public interface IMTAPreferencePersisterImportExportListener {

	/**
	 * @param keyValues every preference, by key
	 */
	public void onExported(Map<String, String> keyValues);

	/**
	 * @param keyValues the preferences that were saved, by key
	 */
	public void onImported(Map<String, String> keyValues);
}
