package com.selnono.adt.utilities.preferences;

/**
 * A user preference: an object whose fields a preference persister saves and loads under its name.
 */
public interface IUPPreference {

	/**
	 * @return the name the preference is stored under
	 */
	public String getName();
}
