package com.mibevo.gui.options.ticket.udfpanel;

/**
 * The fixed columns of a ticket's allocation table; the entity's user-defined fields follow them.
 */
public enum OptionAllocationTableColumn {
	ACCOUNT("Account"),
	NOTIONAL_AMOUNT("Notional"),
	COUNTER_AMOUNT("Counter Amount"),
	PREMIUM_AMOUNT("Premium");

	private final String name;

	OptionAllocationTableColumn(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
