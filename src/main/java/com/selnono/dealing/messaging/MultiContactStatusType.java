package com.selnono.dealing.messaging;

/**
 * The status of a multi-call as a whole.
 */
public enum MultiContactStatusType {
    IN_PROGRESS, COMPLETED, CANCELLED
}
