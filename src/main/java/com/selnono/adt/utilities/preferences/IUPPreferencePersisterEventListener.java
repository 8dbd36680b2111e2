package com.selnono.adt.utilities.preferences;

/**
 * Told when the saved preferences of a persister can be used and when they cannot.
 */
public interface IUPPreferencePersisterEventListener {

	public void onPreferencesAvailable();

	public void onPreferencesNotAvailable();
}
