/*
 * Returns the provided text unchanged, without trimming; the one-key constructor gives a null
 * default, so getValue is null when no provider has the key.
 */
package com.selnono.adt.utilities.applicationparameters.standardtypes;

import com.selnono.adt.utilities.applicationparameters.IParameterFetcher;

/**
 * A text parameter.
 */
public class StringApplicationParameter extends AApplicationParameter<String> {

    public StringApplicationParameter(IParameterFetcher fetcher, String key) {
        this(fetcher, key, null);
    }

    public StringApplicationParameter(IParameterFetcher fetcher, String key, String defaultValue) {
        super(fetcher, key, defaultValue);
    }

    @Override
    protected String convert(String value) {
        return value;
    }
}
