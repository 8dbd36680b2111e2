package com.mibevo.ems.ui.misc.orderentry.builder;

/**
 * The order types of the order entry ticket. getName() is sent upper-cased as ORDER_TYPE.
 */
public enum OrderType {
	LIMIT("Limit"),
	MARKET("Market"),
	PEG("Peg"),
	WATCH("Watch"),
	WATCH_AND_POST("Watch_And_Post"),
	AVPX("AVPX"),
	ICEBERG("Iceberg"),
	TIME_SLICE("Time_Slice");

	private final String name;

	OrderType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The type of that name (any case), null when there is none. */
	public static OrderType getOrderType(String name) {
		for (OrderType type : values()) {
			if (type.name.equalsIgnoreCase(name) || type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}
}
