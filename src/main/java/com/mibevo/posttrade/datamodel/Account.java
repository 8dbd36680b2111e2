package com.mibevo.posttrade.datamodel;

import java.io.Serializable;

/**
 * An account an allocation books to: its name without the "@entity" and its full name.
 */
public class Account implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Account BLANK = new Account(0L, "", "");

    private final long id;
    private final String accountName;
    private final String fullName;

    public Account(long id, String accountName, String fullName) {
        this.id = id;
        this.accountName = accountName;
        this.fullName = fullName;
    }

    /** No account, as a new allocation starts. */
    public static Account getBlankAccount() {
        return BLANK;
    }

    /** The name without the "@entity". */
    public String getAccountName() {
        return accountName;
    }

    public String getFullName() {
        return fullName;
    }

    /** Accounts of the same name are equal. */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Account && ((Account) obj).accountName.equals(accountName);
    }

    @Override
    public int hashCode() {
        return accountName.hashCode();
    }

    @Override
    public String toString() {
        return accountName;
    }
}
