package com.mibevo.ems.ui.misc.orderentry.builder;

import com.mibevo.ems.util.EMSConstants;

/**
 * The instrument kind of an order: spot, NDF or option.
 */
public enum OrderSubType {
	SPOT("Spot"),
	NDF("NDF"),
	OPT("Option");

	private final String name;

	OrderSubType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The security type the order router is told for an order of that kind. */
	public static EMSConstants.SecurityType decodeSorOrderSecurityType(OrderSubType subType) {
		return subType == NDF ? EMSConstants.SecurityType.FXNDF : EMSConstants.SecurityType.FXSPOT;
	}
}
