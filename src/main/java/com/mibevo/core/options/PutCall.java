package com.mibevo.core.options;

/**
 * The side of an option: a put, a call, or both as a straddle.
 */
public enum PutCall {
    PUT,
    CALL,
    STRADDLE
}
