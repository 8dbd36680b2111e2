package com.mibevo.ems.ui.misc;

import com.mibevo.liquidity.client.ui.components.IDPS;

/**
 * The matching venue's (TRM) reference data of a spot pair.
 */
public class TrmSpotReference implements IDPS {

	private final GuiReferenceDataItem referenceDataItem;

	public TrmSpotReference(GuiReferenceDataItem referenceDataItem) {
		this.referenceDataItem = referenceDataItem;
	}

	public GuiReferenceDataItem getReferenceDataItem() {
		return referenceDataItem;
	}

	/** 1 when the venue quotes a fractional pip digit, else 0. */
	public int getRightSmallDPS() {
		return referenceDataItem.getDigitsFractional();
	}

	public String getPriceIncrement() {
		return referenceDataItem.getPriceIncrement();
	}

	@Override
	public int getDigitsRight() {
		return referenceDataItem.getRightDigits();
	}

	@Override
	public int getDigitsFractional() {
		return getRightSmallDPS();
	}
}
