package com.selnono.adt.mta.dealing.session;

/**
 * The part a chat provider plays in its conversations.
 */
public interface IConversationRole {
	String getRoleName();
}
