package com.mibevo.core.busutils;

/**
 * The kind of a barrier on an option leg: none, or the side from which the spot touches it and
 * whether touching knocks the option in or out.
 */
public enum BarrierType {
    NONE(""),
    UP_AND_IN("Up In"),
    UP_AND_OUT("Up Out"),
    DOWN_AND_IN("Down In"),
    DOWN_AND_OUT("Down Out");

    private final String name;

    BarrierType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** @return the type of that display name, NONE for an unknown one */
    public static BarrierType getByName(String name) {
        for (BarrierType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return NONE;
    }
}
