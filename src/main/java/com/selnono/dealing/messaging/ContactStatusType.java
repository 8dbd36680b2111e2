package com.selnono.dealing.messaging;

/**
 * The status of one contact of a multi-call.
 */
public enum ContactStatusType {
    FREE, QUEUED, CONNECTED, ENDED
}
