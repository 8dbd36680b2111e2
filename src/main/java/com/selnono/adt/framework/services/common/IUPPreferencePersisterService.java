package com.selnono.adt.framework.services.common;

import com.selnono.adt.framework.services.IService;
import com.selnono.adt.utilities.preferences.IUPPreferencePersister;

/**
 * The service that gives the application's preference persister.
 */
public interface IUPPreferencePersisterService extends IService {

	public IUPPreferencePersister getPreferencePersister();
}
