package com.selnono.dealing.messaging;

/**
 * The kind of an alert: the call events a desk is told of.
 */
public enum AlertType {
    INCOMING_CALL, CALL_WITHDRAWN, INTERRUPT, BELL
}
