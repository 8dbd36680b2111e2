package com.selnono.adt.mta.dealing.conversation;

/**
 * Why a contact was refused.
 */
public enum ConversationCloseReason {
	BUSY,
	OFF_SYSTEM
}
