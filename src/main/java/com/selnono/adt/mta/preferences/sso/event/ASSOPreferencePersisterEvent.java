package com.selnono.adt.mta.preferences.sso.event;

import com.selnono.adt.mta.preferences.sso.SSOPreferencePersister;
import com.selnono.adt.utilities.exceptions.ValidationException;

/**
 * An event of the SSO preference persister's state machine. A handler that cannot do what the
 * event asks records the reason on it.
 */
public abstract class ASSOPreferencePersisterEvent {

	private final SSOPreferencePersister persister;
	private ValidationException error;

	protected ASSOPreferencePersisterEvent(SSOPreferencePersister persister) {
		this.persister = persister;
	}

	public SSOPreferencePersister getPersister() {
		return persister;
	}

	/**
	 * @return the reason the event could not be handled, or null
	 */
	public ValidationException getError() {
		return error;
	}

	public void setError(ValidationException error) {
		this.error = error;
	}
}
