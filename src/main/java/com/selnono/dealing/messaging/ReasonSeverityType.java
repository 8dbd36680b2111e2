package com.selnono.dealing.messaging;

/**
 * The severity of a conversation result.
 */
public enum ReasonSeverityType {
    INFO, WARNING, ERROR
}
