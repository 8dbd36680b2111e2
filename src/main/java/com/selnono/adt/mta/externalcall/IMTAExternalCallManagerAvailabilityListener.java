package com.selnono.adt.mta.externalcall;

/**
 * Notified by MTAExternalCallManager.setInstance each time the manager is installed or cleared.
 */
public interface IMTAExternalCallManagerAvailabilityListener
{
	/**
	 * Callback when an external call manager is available.
	 * 
	 * @param instance
	 *            the external call manager that became available
	 */
	void onExternalCallManagerAvailable(IMTAExternalCallManager instance);

	/**
	 * Callback when an external call manager is no longer available.
	 */
	void onExternalCallManagerUnavailable();
}
