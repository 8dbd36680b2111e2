package com.mibevo.gui.container;

/**
 * Identifies a plugin or a navigatable panel. Ids are constants and are compared with ==.
 */
public final class Id {

    private final String name;

    public Id(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
