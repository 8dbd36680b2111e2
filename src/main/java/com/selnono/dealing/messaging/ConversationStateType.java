package com.selnono.dealing.messaging;

/**
 * The last known state of a conversation.
 */
public enum ConversationStateType {
    NOT_READY, CONTACTING, TALKER, ENDED, CLOSED
}
