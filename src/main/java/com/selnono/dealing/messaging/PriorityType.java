package com.selnono.dealing.messaging;

/**
 * The priority of an alert.
 */
public enum PriorityType {
    LOW, NORMAL, HIGH
}
