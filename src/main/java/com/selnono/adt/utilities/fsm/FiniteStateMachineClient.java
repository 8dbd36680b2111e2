package com.selnono.adt.utilities.fsm;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * One state machine run by {@link AFiniteStateMachine}: its model and its current state.
 */
public class FiniteStateMachineClient {

	private final AFiniteStateMachineModel model;
	private final String clientName;
	private volatile String currentStateName;

	/** Events fired while one of this client's events is being handled. */
	final Deque<Object> pendingEvents = new ArrayDeque<Object>();
	boolean dispatching;

	public FiniteStateMachineClient(AFiniteStateMachineModel model, String clientName) {
		this.model = model;
		this.clientName = clientName;
	}

	AFiniteStateMachineModel getModel() {
		return model;
	}

	public String getClientName() {
		return clientName;
	}

	/**
	 * @return the current state's name, null before the first event
	 */
	public String getCurrentStateName() {
		return currentStateName;
	}

	void setCurrentStateName(String currentStateName) {
		this.currentStateName = currentStateName;
	}
}
