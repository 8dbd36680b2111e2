package com.mibevo.gui.trading;

/**
 * Helpers of the trading screens.
 */
public final class GuiUtils {

    private GuiUtils() {
    }

    /** The account without the entity the server may put before it ("ENTITY:ACCOUNT"). */
    public static String getStrippedAccount(String account) {
        return account == null ? null : account.substring(account.lastIndexOf(':') + 1);
    }
}
