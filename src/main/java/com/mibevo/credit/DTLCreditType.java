/*
 * Two choices of dtl credit calculation, each carrying the label that getDisplayName returns.
 */
package com.mibevo.credit;

public enum DTLCreditType {
	NET_GREATER("DTL_NET_GREATER"), GROSS("DTL_GROSS");
	
	private String displayName;
	
	DTLCreditType(String displayName) {
		this.displayName = displayName;
	}
		
	public String getDisplayName() {
		return displayName;
	}
}
