package com.mibevo.gui.shared.trading.api.quicktrade.facade;

import java.util.Date;

/**
 * What a set of requirements asks an order ticket for.
 */
public interface IRequirementData {

    String getCcyPair();

    String getDealtCcy();

    /** BUY or SELL of the base currency. */
    String getSide();

    String getAmount();

    String getAccount();

    Date getValueDate();
}
