package com.selnono.adt.mta.preferences.sso;

import com.selnono.adt.framework.services.common.IUPPreferencePersisterService;
import com.selnono.adt.framework.services.standard.impl.AService;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.preferences.IUPPreferencePersister;

/**
 * Gives the services the user's preferences, kept by the single sign-on service; the persister
 * reads them when the service is initialised.
 */
public class SSOPreferencePersisterService extends AService implements IUPPreferencePersisterService {

	private final SSOPreferencePersister persister = new SSOPreferencePersister();

	@Override
	public void initialise() throws SystemException {
		persister.initialise();
	}

	@Override
	protected void doDestroyService() throws SystemException {
	}

	@Override
	public IUPPreferencePersister getPreferencePersister() {
		return persister;
	}
}
