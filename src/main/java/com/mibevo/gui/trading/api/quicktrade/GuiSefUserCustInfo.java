package com.mibevo.gui.trading.api.quicktrade;

/**
 * What the user of an entity may do on a SEF.
 */
public class GuiSefUserCustInfo {

    private final boolean sefAuthorized;

    public GuiSefUserCustInfo(boolean sefAuthorized) {
        this.sefAuthorized = sefAuthorized;
    }

    public boolean getSefAuthorized() {
        return sefAuthorized;
    }
}
