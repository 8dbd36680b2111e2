package com.mibevo.gui.options.ticket.actions;

/**
 * Told of the changes of an options ticket.
 */
public interface OptionsTicketChangeListener {

	void onOptionsTicketChanged(Object source, OptionsTicketEventType eventType, Object oldValue, Object newValue);
}
