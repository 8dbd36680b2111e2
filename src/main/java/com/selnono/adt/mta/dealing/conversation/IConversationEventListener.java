package com.selnono.adt.mta.dealing.conversation;

/**
 * Told of the changes of a conversation.
 */
public interface IConversationEventListener {
	default void onStateChanged(IConversation conversation) {
	}

	/**
	 * The lines from fromIndex on were added, changed or withdrawn.
	 */
	default void onLinesChanged(IConversation conversation, int fromIndex) {
	}
}
