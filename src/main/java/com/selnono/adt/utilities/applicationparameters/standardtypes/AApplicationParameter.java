package com.selnono.adt.utilities.applicationparameters.standardtypes;

import com.selnono.adt.utilities.applicationparameters.IParameterFetcher;

/**
 * A typed application parameter: its value comes from the fetcher, else its default.
 *
 * @param <T> the value type
 */
public abstract class AApplicationParameter<T> {

    private final IParameterFetcher fetcher;
    private final String key;
    private final T defaultValue;

    protected AApplicationParameter(IParameterFetcher fetcher, String key, T defaultValue) {
        this.fetcher = fetcher;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /** Converts a provided raw value to the parameter's type. */
    protected abstract T convert(String value);

    public String getKey() {
        return key;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    /**
     * @return true when a provider gives a value for the key
     */
    public boolean isParameterProvided() {
        return fetcher.fetch(key) != null;
    }

    /**
     * @return the provided value, or the default when none is provided or it cannot be converted
     */
    public T getValue() {
        String value = fetcher.fetch(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return convert(value);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    @Override
    public String toString() {
        return key + "=" + getValue();
    }
}
