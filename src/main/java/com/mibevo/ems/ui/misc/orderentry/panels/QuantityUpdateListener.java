package com.mibevo.ems.ui.misc.orderentry.panels;

/**
 * Told when an amount panel's quantity changes.
 */
public interface QuantityUpdateListener {

	void quantityUpdated(String orderQty);
}
