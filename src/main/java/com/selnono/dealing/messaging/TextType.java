package com.selnono.dealing.messaging;

/**
 * What the Text of a conversation line holds: the text of a conversation line or of a system line.
 */
public enum TextType {
    CONVERSATION_LINE, SYSTEM_LINE
}
