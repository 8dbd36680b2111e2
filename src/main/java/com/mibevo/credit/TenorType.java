package com.mibevo.credit;

/**
 * The maximum tenors a line may allow; the display names are the values the service uses.
 */
public enum TenorType {
	TOD("TOD"), TOM("TOM"), SPOT("SPOT"), ONE_WEEK("1W"), ONE_MONTH("1M"), THREE_MONTHS("3M"), SIX_MONTHS("6M"),
	ONE_YEAR("1Y");

	private final String displayName;

	TenorType(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
