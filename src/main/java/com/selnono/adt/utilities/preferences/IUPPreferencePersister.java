package com.selnono.adt.utilities.preferences;

import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.exceptions.ValidationException;

/**
 * Saves user preferences and loads them back.
 */
public interface IUPPreferencePersister {

	/**
	 * Fills the preference with its saved values; a preference never saved is left as it is.
	 */
	public void loadPreference(IUPPreference preference) throws SystemException, ValidationException;

	public void savePreference(IUPPreference preference) throws SystemException, ValidationException;
}
