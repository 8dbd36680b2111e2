package com.mibevo.core.util;

/**
 * Supplies a value when asked.
 */
public interface Supplier<T> {

    T get();
}
