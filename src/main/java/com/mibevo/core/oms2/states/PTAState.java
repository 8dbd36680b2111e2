package com.mibevo.core.oms2.states;

/**
 * The states of a post-trade (PTA) deal, from assembling its allocations to done.
 */
public enum PTAState {
    BUILDING(1, "Building"),
    BUILT(2, "Built"),
    READY(3, "Ready"),
    WAITING(4, "Waiting"),
    REJECTED(5, "Rejected"),
    DONE(6, "Done"),
    STOPPED(7, "Stopped"),
    SYSTEM_ERROR(8, "System Error"),
    INVALID_VALUE_DATE(9, "Invalid Value Date");

    private final byte value;
    private final String name;

    PTAState(int value, String name) {
        this.value = (byte) value;
        this.name = name;
    }

    public byte getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /** @return the state of the value, or null */
    public static PTAState getEnumByValue(byte value) {
        for (PTAState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return null;
    }

    /** @return the state of that name or constant, or null */
    public static PTAState getEnumByString(String name) {
        for (PTAState state : values()) {
            if (state.name.equals(name) || state.name().equals(name)) {
                return state;
            }
        }
        return null;
    }
}
