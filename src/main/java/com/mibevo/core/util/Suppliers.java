package com.mibevo.core.util;

/**
 * Factory of suppliers.
 */
public final class Suppliers {

    private Suppliers() {
    }

    /** A supplier that always gives this instance. */
    public static <T> Supplier<T> ofInstance(final T instance) {
        return new Supplier<T>() {
            @Override
            public T get() {
                return instance;
            }
        };
    }
}
