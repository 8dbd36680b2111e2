/*
 * Holds one shared IMTAExternalCallManager in a static field and tells each registered
 * availability listener whenever it is set. A non-null instance triggers
 * onExternalCallManagerAvailable and null triggers onExternalCallManagerUnavailable. getInstance
 * returns null until setInstance has been given a manager.
 */
package com.selnono.adt.mta.externalcall;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MTAExternalCallManager
{
	private static IMTAExternalCallManager				callManager;
	/**
	 * Copy-on-write list, so setInstance can iterate while listeners add or remove themselves
	 * without a ConcurrentModificationException.
	 */
	private static List<IMTAExternalCallManagerAvailabilityListener>	availablityListeners	= new CopyOnWriteArrayList<>();

	private MTAExternalCallManager()
	{
		super();
	}

	public static void addAvailabilityListener(IMTAExternalCallManagerAvailabilityListener listener)
	{
		availablityListeners.add(listener);
	}

	public static void removeAvailabilityListener(IMTAExternalCallManagerAvailabilityListener listener)
	{
		availablityListeners.remove(listener);
	}

	/**
	 * Listeners added after this call are not told about the current instance and must read
	 * getInstance themselves.
	 */
	public static void setInstance(IMTAExternalCallManager callManager)
	{
		MTAExternalCallManager.callManager = callManager;
		for (IMTAExternalCallManagerAvailabilityListener listener : availablityListeners)
		{
			if (callManager == null)
			{
				listener.onExternalCallManagerUnavailable();
			}
			else
			{
				listener.onExternalCallManagerAvailable(callManager);
			}
		}
	}

	public static IMTAExternalCallManager getInstance()
	{
		return callManager;
	}

	@Deprecated @SuppressWarnings("unused")
	static void reset()
	{
		availablityListeners.clear();
		callManager = null;
	}

}
