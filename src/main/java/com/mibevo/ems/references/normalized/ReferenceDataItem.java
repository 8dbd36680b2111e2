package com.mibevo.ems.references.normalized;

import com.mibevo.ems.util.EMSConstants;

/**
 * The server's reference data of one instrument on one venue.
 */
public class ReferenceDataItem {

	public String ccypair;

	public EMSConstants.SecurityType securityType;

	/** The round lot of the instrument, in base units. */
	public Long lotSize;

	/** The smallest order quantity step of the venue, in base units. */
	public long ccy1Inc;

	/** The smallest and largest iceberg tip of the venue, unset for the defaults. */
	public String minTipSize;

	public String maxTipSize;
}
