/*
 * Parses with Boolean.valueOf after trimming, so " TRUE " gives true, while any other text, such
 * as "yes", gives false rather than the default.
 */
package com.selnono.adt.utilities.applicationparameters.standardtypes;

import com.selnono.adt.utilities.applicationparameters.IParameterFetcher;

/**
 * A true/false parameter ("true", ignoring case, is true).
 */
public class BooleanApplicationParameter extends AApplicationParameter<Boolean> {

    public BooleanApplicationParameter(IParameterFetcher fetcher, String key, boolean defaultValue) {
        super(fetcher, key, defaultValue);
    }

    @Override
    protected Boolean convert(String value) {
        return Boolean.valueOf(value.trim());
    }
}
