package com.mibevo.ems.ui.misc.orderentry.builder;

/**
 * The entries of the order type combo of the order entry ticket, in combo order. toString() is
 * the name shown, getName() the name of the matching OrderType.
 */
public enum OrderEntryFlowOrderType {
	LIMIT("Limit", OrderType.LIMIT),
	MARKET("Market", OrderType.MARKET),
	PEG("Peg", OrderType.PEG),
	ICEBERG("Iceberg", OrderType.ICEBERG),
	TIME_SLICE("Time Slice", OrderType.TIME_SLICE),
	AVPX("AVPX", OrderType.AVPX),
	WATCH("Watch", OrderType.WATCH),
	WATCH_AND_POST("Watch and Post", OrderType.WATCH_AND_POST),
	ERROR("Error", null);

	private final String display;
	private final OrderType orderType;

	OrderEntryFlowOrderType(String display, OrderType orderType) {
		this.display = display;
		this.orderType = orderType;
	}

	public String getName() {
		return orderType == null ? display : orderType.getName();
	}

	@Override
	public String toString() {
		return display;
	}

	/** The combo entry of an order type, ERROR for one the combo does not offer. */
	public static OrderEntryFlowOrderType convertOrderType(OrderType orderType) {
		for (OrderEntryFlowOrderType type : values()) {
			if (type.orderType == orderType) {
				return type;
			}
		}
		return ERROR;
	}
}
