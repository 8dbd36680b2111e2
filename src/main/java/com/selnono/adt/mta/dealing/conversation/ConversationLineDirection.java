/*
 * Whether a conversation line was sent or received.
 */
package com.selnono.adt.mta.dealing.conversation;

public enum ConversationLineDirection {
	SENT,
	RECEIVED
}
