package com.selnono.adt.mta.dealing.session;

/**
 * The role of the dealer in dealing conversations.
 */
public interface IDealingConversationRole extends IConversationRole {
}
