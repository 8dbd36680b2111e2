package com.mibevo.core.options.negotiation;

/**
 * The state of an order in the server's order store, as lock and delete requests see it.
 */
public enum CacheStatus {
    NOTFOUND,
    AVAILABLE,
    LOCKED,
    DELETED
}
