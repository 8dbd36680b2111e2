package com.selnono.adt.mta.dealing.conversation;

/**
 * Where a conversation comes from.
 */
public enum ConversationSource {
	DEALING
}
