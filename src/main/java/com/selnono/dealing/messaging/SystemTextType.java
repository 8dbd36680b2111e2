package com.selnono.dealing.messaging;

/**
 * The system text of a conversation line: what happened to the call.
 */
public enum SystemTextType {
    CONTACT_STARTED, CONTACT_ENDED, INTERRUPT, BELL
}
