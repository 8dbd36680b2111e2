/*
 * Holds the choices in its own list: both constructors and setData copy their input, but getData
 * hands out that list itself, so changes made to it show in the model.
 */
package com.mibevo.gui.component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The providers (or other choices) a provider selector offers.
 */
public class ProviderSelectModel {

    private List<Object> data = new ArrayList<Object>();

    public ProviderSelectModel(List data) {
        this.data = new ArrayList<Object>(data);
    }

    public ProviderSelectModel(Object[] data) {
        setData(data);
    }

    public void setData(Object[] data) {
        this.data = new ArrayList<Object>(Arrays.asList(data));
    }

    public List<Object> getData() {
        return data;
    }
}
