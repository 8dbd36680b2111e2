package com.mibevo.gui.shared.trading;

/**
 * The model of a resting order ticket, as other screens see it.
 */
public interface IRestingOrderTicketModel {

    String getCcyPair();

    String getSide();

    String getAccount();
}
