package com.mibevo.core.options;

/**
 * Whether an options order carries FX hedge trades, and of what kind.
 */
public enum OptionHedgeType {
    NONE("None"),
    DELTA("Delta");

    private final String name;

    OptionHedgeType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
