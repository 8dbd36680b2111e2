package com.selnono.adt.utilities.fsm;

import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.services.logging.ADTLogger;

/**
 * Runs events through state machine clients. Each event runs to completion: an event that a
 * handler fires on the same client is queued and handled once the current one is done, before
 * fireEvent returns. Events of one client from several threads are handled one at a time.
 */
public abstract class AFiniteStateMachine {

	private static final ADTLogger LOGGER = ADTLogger.getLogger(AFiniteStateMachine.class);

	private static final AFiniteStateMachine INSTANCE = new AFiniteStateMachine() {
	};

	public static AFiniteStateMachine getInstance() {
		return INSTANCE;
	}

	/**
	 * @throws SystemException when the client's current state has no transition for the event; the
	 *             events queued behind it are dropped
	 */
	public void fireEvent(FiniteStateMachineClient client, Object event) throws SystemException {
		synchronized (client) {
			client.pendingEvents.add(event);
			if (client.dispatching) {
				return;
			}
			client.dispatching = true;
			try {
				Object next;
				while (null != (next = client.pendingEvents.poll())) {
					dispatch(client, next);
				}
			} finally {
				client.pendingEvents.clear();
				client.dispatching = false;
			}
		}
	}

	protected void dispatch(FiniteStateMachineClient client, Object event) throws SystemException {
		final String stateName = client.getCurrentStateName();
		final AFiniteStateMachineModel.IStateHandler<Object> handler = client.getModel().getHandler(stateName, event.getClass());
		if (null == handler) {
			throw new SystemException(String.format("%s: no transition in state %s for %s", client.getClientName(), stateName, event.getClass().getSimpleName()));
		}
		final String nextStateName = handler.handle(event);
		LOGGER.debug("%s: %s in state %s, now %s", client.getClientName(), event.getClass().getSimpleName(), stateName, nextStateName);
		client.setCurrentStateName(nextStateName);
	}
}
