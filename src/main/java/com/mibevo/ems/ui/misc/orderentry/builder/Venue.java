package com.mibevo.ems.ui.misc.orderentry.builder;

/**
 * The venues offered by the order entry ticket, in combo order. toString() is the name shown,
 * getName() the venue's name in records (upper-cased there).
 */
public enum Venue {
	MATCHING("Matching", "Matching", 1),
	ORDER_BOOK("Order Book", "ACC", 2),
	BANK_STREAM("Price Stream", "QF", 3),
	BEST("Best", "Best", 4),
	SMART("Smart", "Smart", 5);

	private final String display;
	private final String name;
	private final int value;

	Venue(String display, String name, int value) {
		this.display = display;
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return display;
	}
}
