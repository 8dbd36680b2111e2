package com.selnono.dealing.messaging;

/**
 * The author of a conversation line: the local desk or the remote party.
 */
public enum CounterpartyType {
    LOCAL, REMOTE
}
