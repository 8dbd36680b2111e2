package com.selnono.adt.utilities.applicationparameters;

/**
 * A source of application parameter values.
 */
public interface IParameterProvider {

    /**
     * @param key the parameter key
     * @return the raw value, or null when this provider does not provide the key
     */
    String getParameter(String key);
}
