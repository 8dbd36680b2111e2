/*
 * Display labels for the values of an option leg; getName returns each constant's label, so
 * BUY_SELL gives "B/S" and PRICE gives "Price %".
 */
package com.mibevo.gui.options.data.enums;

/**
 * The names the options screens show for the values of an option leg.
 */
public enum OptionsValueNames {
	STRATEGY("Strategy"),
	BUY_SELL("B/S"),
	OPTION_TYPE("Option Type"),
	PUT_CALL("P/C"),
	BARRIER1_TYPE("Barrier 1 Type"),
	BARRIER1("Barrier 1"),
	BARRIER2_TYPE("Barrier 2 Type"),
	BARRIER2("Barrier 2"),
	NOTIONAL_CCY("Ccy"),
	NOTIONAL_AMOUNT("Notional"),
	EXPIRATION_DATE("Expiry"),
	DELIVERY_DATE("Delivery"),
	STRIKE_RATE("Strike"),
	PREM_CCY("Prem Ccy"),
	PREMIUM_AMOUNT_IND("Premium"),
	PRICE("Price %"),
	DELTA("Delta %"),
	VOLATILITY("Vol %"),
	FORWARD("Forward"),
	DEPO_CCY1("Depo 1"),
	DEPO_CCY2("Depo 2"),
	COUNTER_AMOUNT("Counter Amount"),
	CUSTOMER_LEI("Customer LEI"),
	PROVIDER_LEI("Provider LEI"),
	IDM("IDM");

	/**
	 * toString is not overridden, so it still gives the constant's name, such as "BUY_SELL", not
	 * the label.
	 */
	private final String name;

	OptionsValueNames(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
