package com.mibevo.gui.component.data;

/**
 * The standard tenors the quick-trade screens name.
 */
public enum Tenor {
    TENOR_SPOT("SPOT");

    private final String tenorName;

    Tenor(String tenorName) {
        this.tenorName = tenorName;
    }

    public String getTenorName() {
        return tenorName;
    }
}
