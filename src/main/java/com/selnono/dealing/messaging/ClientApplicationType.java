package com.selnono.dealing.messaging;

/**
 * The kind of client application that placed a call.
 */
public enum ClientApplicationType {
    DESKTOP, WEB, MOBILE, API
}
