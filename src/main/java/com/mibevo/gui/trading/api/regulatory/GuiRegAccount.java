package com.mibevo.gui.trading.api.regulatory;

/**
 * An account as the regulatory checks see it: its name and the customer's LEI.
 */
public class GuiRegAccount {

    private final String account;
    private final String customerLei;

    public GuiRegAccount(String account, String customerLei) {
        this.account = account;
        this.customerLei = customerLei;
    }

    public String getAccount() {
        return account;
    }

    public String getCustomerLei() {
        return customerLei;
    }
}
