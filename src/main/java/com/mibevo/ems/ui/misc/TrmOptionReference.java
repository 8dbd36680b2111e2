package com.mibevo.ems.ui.misc;

/**
 * The order book's reference data of one option contract.
 */
public class TrmOptionReference {

	private final String contract;

	public TrmOptionReference(String contract) {
		this.contract = contract;
	}

	@Override
	public String toString() {
		return contract;
	}
}
