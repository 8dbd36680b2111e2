package com.mibevo.core.options;

/**
 * The contract type of an option leg.
 */
public enum Contract {
    VANILLA("Vanilla"),
    BARRIER("Barrier");

    private final String name;

    Contract(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** @return the contract of that display name, VANILLA for an unknown one */
    public static Contract getByName(String name) {
        for (Contract contract : values()) {
            if (contract.name.equals(name)) {
                return contract;
            }
        }
        return VANILLA;
    }
}
