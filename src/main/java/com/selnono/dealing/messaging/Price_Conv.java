package com.selnono.dealing.messaging;

/**
 * The price convention of a dealing currency: a direct or an indirect quote.
 */
public enum Price_Conv {
    DIRECT, INDIRECT
}
