package com.selnono.dealing.messaging;

/**
 * The category of a conversation result: ended after contact, or closed without it.
 */
public enum ReasonCategoryType {
    ENDED, CLOSED
}
