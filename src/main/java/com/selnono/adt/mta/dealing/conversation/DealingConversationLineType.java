/*
 * The kinds a conversation line can have, as held by DealingConversationLine.getType.
 */
package com.selnono.adt.mta.dealing.conversation;

public enum DealingConversationLineType {
	NORMAL,
	SYSTEM,
	DEAL
}
