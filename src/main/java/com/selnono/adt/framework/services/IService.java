package com.selnono.adt.framework.services;

/**
 * A service of the framework. Services are registered with an {@link IFrameworkServicesManager}
 * and find each other through it.
 */
public interface IService {
	/**
	 * @return the properties describing this service
	 */
	public IServiceProperties getServiceProperties();
}
