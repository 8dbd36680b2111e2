package com.mibevo.gui.options.data.enums;

/**
 * The client's side of an option trade, or of a whole order once it is done.
 */
public enum BuySell {
	BUY("Buy"),
	SEll("Sell"),
	NO_SIDE("");

	private final String name;

	BuySell(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
