package com.selnono.adt.mta.dealing.conversation;

/**
 * Who ended a conversation; LOST when the connection to the dealing service went.
 */
public enum ConversationEndReason {
	LOCAL,
	REMOTE,
	LOST
}
