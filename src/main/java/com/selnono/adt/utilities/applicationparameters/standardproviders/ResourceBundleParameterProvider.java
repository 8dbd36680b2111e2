package com.selnono.adt.utilities.applicationparameters.standardproviders;

import com.selnono.adt.utilities.applicationparameters.IParameterProvider;

import java.util.ResourceBundle;

/**
 * Provides the entries of a resource bundle as parameters; a null bundle provides nothing.
 */
public class ResourceBundleParameterProvider implements IParameterProvider {

    private final ResourceBundle bundle;

    public ResourceBundleParameterProvider(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public String getParameter(String key) {
        return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : null;
    }
}
