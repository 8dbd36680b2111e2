package com.selnono.adt.utilities.fsm;

import java.util.HashMap;
import java.util.Map;

/**
 * The states and transitions of a kind of state machine. A transition is chosen by the client's
 * current state and the class of the event; its handler does the work and names the next state.
 * The state before the first event has the name null.
 */
public abstract class AFiniteStateMachineModel {

	/**
	 * Handles an event in a state.
	 *
	 * @param <E> the event type
	 */
	public interface IStateHandler<E> {
		/**
		 * @return the name of the state the client moves to
		 */
		public String handle(E event);
	}

	private final Map<String, Map<Class<?>, IStateHandler<?>>> transitions = new HashMap<String, Map<Class<?>, IStateHandler<?>>>();

	protected <E> void addTransition(String stateName, Class<E> eventType, IStateHandler<? super E> handler) {
		Map<Class<?>, IStateHandler<?>> stateTransitions = transitions.get(stateName);
		if (null == stateTransitions) {
			stateTransitions = new HashMap<Class<?>, IStateHandler<?>>();
			transitions.put(stateName, stateTransitions);
		}
		stateTransitions.put(eventType, handler);
	}

	/**
	 * @return the handler of the event in the state, or null when the state has no transition for it
	 */
	@SuppressWarnings("unchecked")
	IStateHandler<Object> getHandler(String stateName, Class<?> eventType) {
		final Map<Class<?>, IStateHandler<?>> stateTransitions = transitions.get(stateName);
		return null == stateTransitions ? null : (IStateHandler<Object>) stateTransitions.get(eventType);
	}
}
