package com.selnono.adt.mta.dealing.conversation;

/**
 * State of a conversation. The talker has the turn to type; the listener waits for the
 * counterparty.
 */
public enum ConversationState {
	NOT_READY("Not Ready"),
	CONTACTING("Contacting"),
	TALKER("Talker"),
	LISTENER("Listener"),
	ENDED("Ended"),
	CLOSED("Closed");

	private final String name;

	private ConversationState(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return true once the conversation can no longer be used
	 */
	public boolean isFinished() {
		return this == ENDED || this == CLOSED;
	}
}
