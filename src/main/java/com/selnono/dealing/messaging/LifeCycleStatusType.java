package com.selnono.dealing.messaging;

/**
 * The life cycle status of a blotter ticket.
 */
public enum LifeCycleStatusType {
    NEW, AMENDED, CANCELLED, COMPLETED
}
