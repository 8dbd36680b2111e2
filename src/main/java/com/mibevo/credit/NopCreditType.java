/*
 * Enumerates NOP credit types, each carrying a display name.
 */
package com.mibevo.credit;

public enum NopCreditType {

    /**
     * The display name is the same text as the constant's name.
     */
    NET_GREATER("NET_GREATER");

    private String displayName;

    private NopCreditType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
