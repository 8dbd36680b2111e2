package com.selnono.adt.mta.externalcall;

/**
 * Holds external calls; listeners added here receive add, remove, click and double interrupt
 * events.
 */
public interface IMTAExternalCallManager
{
	/**
	 * Adds an MTAExternalCall.
	 * 
	 * @param call
	 *            to be added
	 */
	void addExternalCall(IMTAExternalCall call);

	/**
	 * Removes an MTAExternalCall.
	 * 
	 * @param call
	 *            to be removed
	 */
	void removeExternalCall(IMTAExternalCall call);

	void addExternalCallManagerListener(IMTAExternalCallManagerListener listener);

	void removeExternalCallManagerListener(IMTAExternalCallManagerListener listener);
}
