/*
 * Two choices of credit calculation, each carrying the label that getDisplayName returns.
 */
package com.mibevo.credit;

public enum CreditType {
	NET_SHORTS("DSL - NET_SHORTS"), GROSS("DSL - GROSS");
	
	private String displayName;
	
	CreditType(String displayName) {
		this.displayName = displayName;
	}
		
	public String getDisplayName() {
		return displayName;
	}
}
