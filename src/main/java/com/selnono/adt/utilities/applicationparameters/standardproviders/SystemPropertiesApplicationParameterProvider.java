package com.selnono.adt.utilities.applicationparameters.standardproviders;

import com.selnono.adt.utilities.applicationparameters.IParameterProvider;

/**
 * Provides the JVM system properties (-Dkey=value) as parameters.
 */
public class SystemPropertiesApplicationParameterProvider implements IParameterProvider {

    @Override
    public String getParameter(String key) {
        return System.getProperty(key);
    }
}
