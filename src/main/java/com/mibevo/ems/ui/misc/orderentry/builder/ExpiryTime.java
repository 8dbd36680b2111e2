package com.mibevo.ems.ui.misc.orderentry.builder;

/**
 * The times in force of the order entry ticket; getCode() is the TIF sent to the server.
 */
public enum ExpiryTime {
	IOC("3"),
	DAY("0");

	private final String code;

	ExpiryTime(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/** The expiry of that name or code, DAY when unknown. */
	public static ExpiryTime nameToExpiryTime(String name) {
		for (ExpiryTime expiry : values()) {
			if (expiry.name().equalsIgnoreCase(name) || expiry.code.equals(name)) {
				return expiry;
			}
		}
		return DAY;
	}
}
