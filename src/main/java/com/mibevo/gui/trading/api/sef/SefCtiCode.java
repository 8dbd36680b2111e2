package com.mibevo.gui.trading.api.sef;

/**
 * The capacity in which a customer trades on a swap execution facility: as agent or as principal.
 */
public enum SefCtiCode {
    AGCY,
    PRIN;

    public String getName() {
        return name();
    }
}
