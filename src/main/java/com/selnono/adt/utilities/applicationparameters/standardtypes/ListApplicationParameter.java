/*
 * Splits on commas both for the default, at construction, and for each provided value; the default
 * may be null, which gives an empty list.
 */
package com.selnono.adt.utilities.applicationparameters.standardtypes;

import com.selnono.adt.utilities.applicationparameters.IParameterFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A comma separated list parameter; blank entries are dropped and the others trimmed.
 */
public class ListApplicationParameter extends AApplicationParameter<List<String>> {

    public ListApplicationParameter(IParameterFetcher fetcher, String key, String defaultValue) {
        super(fetcher, key, split(defaultValue));
    }

    @Override
    protected List<String> convert(String value) {
        return split(value);
    }

    private static List<String> split(String value) {
        List<String> list = new ArrayList<String>();
        if (value != null) {
            // For "a, ,b," the pieces are a, a blank and b, since split drops the trailing empty
            // piece; the blank is skipped, giving [a, b].
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }
}
