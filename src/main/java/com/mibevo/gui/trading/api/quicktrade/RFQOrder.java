package com.mibevo.gui.trading.api.quicktrade;

/**
 * What a trade ticket asks the RFQ server about: the currency pair it trades for the account.
 */
public class RFQOrder {

    private final String ccyPair;
    private final String account;

    public RFQOrder(String ccyPair, String account) {
        this.ccyPair = ccyPair;
        this.account = account;
    }

    public String getCcyPair() {
        return ccyPair;
    }

    public String getAccount() {
        return account;
    }
}
