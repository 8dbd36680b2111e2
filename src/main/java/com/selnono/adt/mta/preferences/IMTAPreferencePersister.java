package com.selnono.adt.mta.preferences;

import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.exceptions.ValidationException;
import com.selnono.adt.utilities.preferences.IUPPreference;
import com.selnono.adt.utilities.preferences.IUPPreferencePersister;
import com.selnono.adt.utilities.preferences.IUPPreferencePersisterEventListener;

import java.util.Map;

/**
 * The dealing application's preference persister: it also deletes, exports and imports
 * preferences.
 */
public interface IMTAPreferencePersister extends IUPPreferencePersister {

	/** Reads the saved preferences; called once before any other method. */
	public void initialise() throws SystemException;

	public void deletePreference(IUPPreference preference) throws SystemException, ValidationException;

	public void addPreferencePersisterEventListener(IUPPreferencePersisterEventListener listener);

	public boolean removePreferencePersisterEventListener(IUPPreferencePersisterEventListener listener);

	/** Drops the preferences read so far and reads them again. */
	public void flushPreferencesCache() throws SystemException, ValidationException;

	/** Gives the listener every preference, by key. */
	public void exportPreferences(IMTAPreferencePersisterImportExportListener exportListener) throws SystemException;

	/** Saves preferences given by key, as exported, and tells the listener which were saved. */
	public void importPreferences(Map<String, String> keyValues, IMTAPreferencePersisterImportExportListener importListener) throws SystemException;

	public void registerPreferenceClass(IUPPreference preferenceInstance);
}
