/*
 * Keeps the services of one application in a list, in registration order. registerService gives
 * each AService a reference back to this manager, and initialiseServices then starts them in that
 * order. getServicesList lets any service find the others by type, and destroyServices stops them
 * last-first and empties the list. Services that are not AService are listed and found, but are
 * never initialised or destroyed.
 */
package com.selnono.adt.framework.services.standard.impl;

import com.selnono.adt.framework.services.IFrameworkServicesManager;
import com.selnono.adt.framework.services.IService;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.services.ServicesManager;
import com.selnono.adt.utilities.services.logging.ADTLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The services manager of one application: services are registered first, then initialised
 * together in registration order, and destroyed in reverse order.
 */
public class FrameworkServicesManager implements IFrameworkServicesManager {
	private static final ADTLogger LOGGER = ADTLogger.getLogger(FrameworkServicesManager.class);

	/**
	 * Copy-on-write, so a service may register or look up others while the loops below iterate.
	 */
	private final List<IService> services = new CopyOnWriteArrayList<IService>();

	public void registerService(IService service) {
		// The manager is set at registration, before initialise runs, so initialise can call
		// getServicesManager.
		if (service instanceof AService) {
			((AService) service).setServicesManager(this);
		}
		services.add(service);
	}

	/**
	 * Initialises the registered services; a service failing is reported and the others still
	 * start.
	 */
	public void initialiseServices() {
		for (IService service : services) {
			if (service instanceof AService) {
				try {
					((AService) service).initialise();
					LOGGER.info("Initialised service " + service.getServiceProperties().getDescription());
				} catch (SystemException e) {
					// A failing service goes to the system exception handler, is not logged as
					// initialised and stays registered; the services after it still start.
					ServicesManager.getSystemExceptionHandler().handleSystemException(e);
				}
			}
		}
	}

	public void destroyServices() {
		// Counts down by index so services are destroyed in reverse order; for example, A, B, C
		// registered are destroyed C, B, A.
		for (int i = services.size() - 1; i >= 0; i--) {
			IService service = services.get(i);
			if (service instanceof AService) {
				try {
					((AService) service).destroyService();
				} catch (SystemException e) {
					// A failure is only logged, so the remaining services are still destroyed.
					LOGGER.error("Error destroying service " + service.getServiceProperties().getDescription(), e);
				}
			}
		}
		// After this, getServicesList returns empty lists until services are registered again.
		services.clear();
	}

	@Override
	public <T> List<T> getServicesList(String requester, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (IService service : services) {
			// isInstance matches subtypes and interfaces, so one service can appear in the lists
			// for several types; for example, every service is also returned for IService.
			if (type.isInstance(service)) {
				list.add(type.cast(service));
			}
		}
		LOGGER.debug(requester + " found " + list.size() + " " + type.getSimpleName());
		return list;
	}
}
