package com.selnono.dealing.messaging;

/**
 * Why a conversation ended (by the local or remote party, or lost) or was closed (busy, off
 * system).
 */
public enum ReasonCodeType {
    LOCAL, REMOTE, LOST, BUSY, OFF_SYSTEM
}
