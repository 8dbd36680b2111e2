/*
 * The only event registered for the machine before it has a state; it moves to STARTED.
 */
package com.selnono.adt.mta.preferences.sso.event;

import com.selnono.adt.mta.preferences.sso.SSOPreferencePersister;

/**
 * Starts the persister's state machine.
 */
public class SSOPreferencePersisterStartEvent extends ASSOPreferencePersisterEvent {

	public SSOPreferencePersisterStartEvent(SSOPreferencePersister persister) {
		super(persister);
	}
}
