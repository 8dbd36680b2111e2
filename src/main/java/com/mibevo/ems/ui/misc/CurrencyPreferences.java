/*
 * A mutable holder of one pair's settings. The server connector fills it at login, and
 * UserPreferences' per-pair setters change it later.
 */
package com.mibevo.ems.ui.misc;

/**
 * The user's preferences for one currency pair: quick fill sizes, the largest intended size,
 * preferred providers and the account.
 */
public class CurrencyPreferences {

	/**
	 * The only final field. It is the key under which the preferences map stores this object.
	 */
	private final String currencyPair;
	/**
	 * The arrays start empty rather than null. The setters keep the given array itself, so a later
	 * change to that array by the caller shows here.
	 */
	private String[] allQuickFillSizes = new String[0];
	private String maxIntendedSize;
	/**
	 * Login does not set this, so it stays null until setMaxIntendedSizeCcy is called.
	 */
	private String maxIntendedSizeCcy;
	private String[] providers = new String[0];
	private String account;

	public CurrencyPreferences(String currencyPair) {
		this.currencyPair = currencyPair;
	}

	public String getCurrencyPair() {
		return currencyPair;
	}

	public String[] getAllQuickFillSizes() {
		return allQuickFillSizes;
	}

	public void setAllQuickFillSizes(String[] allQuickFillSizes) {
		this.allQuickFillSizes = allQuickFillSizes;
	}

	public String getMaxIntendedSize() {
		return maxIntendedSize;
	}

	public void setMaxIntendedSize(String maxIntendedSize) {
		this.maxIntendedSize = maxIntendedSize;
	}

	public String getMaxIntendedSizeCcy() {
		return maxIntendedSizeCcy;
	}

	public void setMaxIntendedSizeCcy(String maxIntendedSizeCcy) {
		this.maxIntendedSizeCcy = maxIntendedSizeCcy;
	}

	public String[] getProviders() {
		return providers;
	}

	public void setProviders(String[] providers) {
		this.providers = providers;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
