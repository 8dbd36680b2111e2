package com.mibevo.ems.ui.misc.orderentry.actions;

/**
 * Told when an order entry ticket changes.
 */
public interface OrderEntryTicketChangedListener {

    void onOrderEntryTicketChanged(EventType eventType);
}
