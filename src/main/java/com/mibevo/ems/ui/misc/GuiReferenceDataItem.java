package com.mibevo.ems.ui.misc;

import com.mibevo.ems.references.normalized.ReferenceDataItem;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.components.IDPS;
import com.mibevo.liquidity.client.ui.utils.StretchyDigitLabel;

/**
 * The screens' view of a venue's reference data item: the item and the price precision.
 * rightDigits counts every decimal of a price, the fractional pip digit included.
 */
public class GuiReferenceDataItem implements IDPS {

	private final ReferenceDataItem referenceDataItem;
	private final int rightDigits;
	private final int fractionalDigits;
	private final String priceIncrement;

	public GuiReferenceDataItem(ReferenceDataItem referenceDataItem, int rightDigits, int fractionalDigits,
			String priceIncrement) {
		this.referenceDataItem = referenceDataItem;
		this.rightDigits = rightDigits;
		this.fractionalDigits = fractionalDigits;
		this.priceIncrement = priceIncrement;
	}

	public ReferenceDataItem getReferenceDataItem() {
		return referenceDataItem;
	}

	public String getCcypair() {
		return referenceDataItem.ccypair;
	}

	public int getRightDigits() {
		return rightDigits;
	}

	public long getCcy1Inc() {
		return referenceDataItem.ccy1Inc;
	}

	public String getPriceIncrement() {
		return priceIncrement;
	}

	public EMSConstants.SecurityType getSecurityType() {
		return referenceDataItem.securityType;
	}

	/** Prices of the montage and grid show their pips large. */
	public StretchyDigitLabel.DisplayType getMontageBBODisplayType() {
		return StretchyDigitLabel.DisplayType.PIPS;
	}

	@Override
	public int getDigitsRight() {
		return rightDigits;
	}

	@Override
	public int getDigitsFractional() {
		return fractionalDigits;
	}
}
