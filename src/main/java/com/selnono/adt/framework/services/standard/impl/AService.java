package com.selnono.adt.framework.services.standard.impl;

import com.selnono.adt.framework.services.IFrameworkServicesManager;
import com.selnono.adt.framework.services.IService;
import com.selnono.adt.framework.services.IServiceProperties;
import com.selnono.adt.utilities.exceptions.SystemException;

/**
 * Base of the framework's services. The manager sets itself on registration, then calls
 * {@link #initialise()} once every service is registered, and {@link #destroyService()} at the end.
 */
public abstract class AService implements IService {
	private IFrameworkServicesManager servicesManager;

	/**
	 * Called once every service of the manager is registered, so other services can be looked up.
	 */
	public abstract void initialise() throws SystemException;

	protected abstract void doDestroyService() throws SystemException;

	public void destroyService() throws SystemException {
		doDestroyService();
	}

	void setServicesManager(IFrameworkServicesManager servicesManager) {
		this.servicesManager = servicesManager;
	}

	public IFrameworkServicesManager getServicesManager() {
		return servicesManager;
	}

	public String getServiceDescription() {
		return getClass().getSimpleName();
	}

	@Override
	public IServiceProperties getServiceProperties() {
		return this::getServiceDescription;
	}
}
