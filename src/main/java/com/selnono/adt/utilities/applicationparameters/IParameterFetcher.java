package com.selnono.adt.utilities.applicationparameters;

/**
 * Looks a parameter up in an ordered list of providers; the first provider that has the key wins.
 */
public interface IParameterFetcher {

    /**
     * @param key the parameter key
     * @return the value of the first provider that provides the key, or null
     */
    String fetch(String key);

    void removeAllParameterProviders();

    void addParameterProvider(IParameterProvider provider);

    void addParameterProviderAt(IParameterProvider provider, int index);
}
