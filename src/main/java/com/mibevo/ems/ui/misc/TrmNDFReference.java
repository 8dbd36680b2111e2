package com.mibevo.ems.ui.misc;

import java.util.Date;

/**
 * The reference data of one NDF: its pair, tenor and value date.
 */
public class TrmNDFReference {

	private final GuiReferenceDataItem referenceDataItem;
	private final String tenor;
	private final Date valueDate;

	public TrmNDFReference(GuiReferenceDataItem referenceDataItem, String tenor, Date valueDate) {
		this.referenceDataItem = referenceDataItem;
		this.tenor = tenor;
		this.valueDate = valueDate;
	}

	public GuiReferenceDataItem getReferenceDataItem() {
		return referenceDataItem;
	}

	public String getTenor() {
		return tenor;
	}

	public Date getValueDate() {
		return valueDate;
	}

	/** The instrument as shown, e.g. "USD/INR". */
	public String displayFormat() {
		return referenceDataItem.getCcypair();
	}
}
