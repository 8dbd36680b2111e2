package com.mibevo.ems.ui.misc.orderentry;

/**
 * The rate a limit order of the ticket is checked at: the best price of the quote hit.
 */
public class LimitRateData {

	private final String bestPrice;

	public LimitRateData(String bestPrice) {
		this.bestPrice = bestPrice;
	}

	public String getBestPrice() {
		return bestPrice;
	}
}
