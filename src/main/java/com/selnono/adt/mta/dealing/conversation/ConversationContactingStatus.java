package com.selnono.adt.mta.dealing.conversation;

/**
 * Whether the counterparty is free or has the contact queued.
 */
public enum ConversationContactingStatus {
	FREE,
	QUEUED
}
