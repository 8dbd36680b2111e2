package com.selnono.adt.framework.services;

import java.util.List;

/**
 * Registry of the services of one application.
 */
public interface IFrameworkServicesManager {
	/**
	 * @param requester
	 *            description of the service asking, for the logs
	 * @param type
	 *            the type looked for
	 * @return the registered services of that type, in registration order; never null
	 */
	public <T> List<T> getServicesList(String requester, Class<T> type);
}
