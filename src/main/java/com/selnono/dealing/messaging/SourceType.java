package com.selnono.dealing.messaging;

/**
 * The source of a blotter ticket: a spot comes from BTS or Int, a swap from BTS.
 */
public enum SourceType {
    BTS, INT
}
