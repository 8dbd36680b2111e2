package com.selnono.adt.mta.dealing.conversation;

import com.selnono.adt.utilities.exceptions.ValidationException;

/**
 * A conversation with one counterparty. Its listeners are called on the event dispatch thread.
 */
public interface IConversation extends IMessagingObject {
	ConversationState getState();

	/**
	 * @return the conversation's data; an {@link IDealingConversationVO} for dealing conversations
	 */
	Object getConversationVO();

	ConversationSource getConversationSource();

	void endConversation() throws ValidationException;

	/**
	 * Sends a line to the counterparty; only the talker may send.
	 */
	void sendLine(String text) throws ValidationException;

	/**
	 * Takes the turn back from the counterparty, withdrawing what it was typing.
	 */
	void interrupt() throws ValidationException;

	/**
	 * Rings the counterparty's bell.
	 */
	void ringBell() throws ValidationException;

	void addConversationEventListener(IConversationEventListener listener);

	void removeConversationEventListener(IConversationEventListener listener);
}
