package com.mibevo.gui.quickoms.data;

/**
 * An account the blotter books requirements to: an external account, or an internal account with
 * the external account it belongs to.
 */
public class Account {

    private final String externalAccount;
    private final String internalAccount;

    /** @param internalAccount null for an external account */
    public Account(String externalAccount, String internalAccount) {
        this.externalAccount = externalAccount;
        this.internalAccount = internalAccount;
    }

    public Account(String account, boolean internal) {
        this(internal ? null : account, internal ? account : null);
    }

    /** The account itself: the internal one for an internal account. */
    public String getAccount() {
        return isInternal() ? internalAccount : externalAccount;
    }

    public String getExternalAccount() {
        return externalAccount;
    }

    public boolean isInternal() {
        return internalAccount != null;
    }

    public boolean isExternal() {
        return !isInternal();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Account && String.valueOf(getAccount()).equals(((Account) other).getAccount())
                || other instanceof String && other.equals(getAccount());
    }

    @Override
    public int hashCode() {
        return String.valueOf(getAccount()).hashCode();
    }

    @Override
    public String toString() {
        return getAccount();
    }
}
