package com.selnono.adt.mta.ui.services.common;

import com.selnono.adt.framework.services.IFrameworkServicesManager;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Looks services up by type in a services manager.
 */
public final class ServiceFinder {
	private ServiceFinder() {
	}

	/**
	 * @return the first service of that type, or null when there is none
	 */
	public static <T> T get(IFrameworkServicesManager servicesManager, Class<T> type) {
		final List<T> list = servicesManager.getServicesList(ServiceFinder.class.getSimpleName(), type);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * @return every service of that type, possibly none
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] getAll(IFrameworkServicesManager servicesManager, Class<T> type) {
		final List<T> list = servicesManager.getServicesList(ServiceFinder.class.getSimpleName(), type);
		return list.toArray((T[]) Array.newInstance(type, list.size()));
	}
}
