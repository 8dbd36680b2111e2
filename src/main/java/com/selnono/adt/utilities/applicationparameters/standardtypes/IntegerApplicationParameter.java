package com.selnono.adt.utilities.applicationparameters.standardtypes;

import com.selnono.adt.utilities.applicationparameters.IParameterFetcher;

/**
 * A whole-number parameter; a value that does not parse gives the default.
 */
public class IntegerApplicationParameter extends AApplicationParameter<Integer> {

    public IntegerApplicationParameter(IParameterFetcher fetcher, String key, int defaultValue) {
        super(fetcher, key, defaultValue);
    }

    @Override
    protected Integer convert(String value) {
        return Integer.valueOf(value.trim());
    }
}
