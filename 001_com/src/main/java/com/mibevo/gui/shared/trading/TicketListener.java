package com.mibevo.gui.shared.trading;

/**
 * Told of what happens to an order ticket another screen opened.
 */
public interface TicketListener {

    /** The ticket sent its order. */
    void onPlaceOrder(IRestingOrderTicketModel ticketModel);

    /** The ticket window closed. */
    void onDisposed();
}
