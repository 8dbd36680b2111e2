package com.mibevo.ems.ui.misc;

/**
 * What the screens know of one currency: whether it is non-deliverable.
 */
public class CurrencyInfo {

	private final String currency;
	private final boolean ndf;

	public CurrencyInfo(String currency, boolean ndf) {
		this.currency = currency;
		this.ndf = ndf;
	}

	public String getCurrency() {
		return currency;
	}

	public boolean isNdf() {
		return ndf;
	}
}
