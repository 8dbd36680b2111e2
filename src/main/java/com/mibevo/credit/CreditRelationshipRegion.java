/*
 * Holds a single region string with plain get and set access.
 */
package com.mibevo.credit;

public class CreditRelationshipRegion {
	
	protected String region;

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRegion() {
		return region;
	}
	
}
