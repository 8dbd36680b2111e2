package com.mibevo.gui.shared.trading;

import java.io.Serializable;

/**
 * A field an entity defines for its orders, with the value one order gives it.
 */
public class UserDefinedField implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private Object value;

    public UserDefinedField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** True once the field has a value that is not blank. */
    public boolean isFilledOut() {
        return value != null && !value.toString().trim().isEmpty();
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
