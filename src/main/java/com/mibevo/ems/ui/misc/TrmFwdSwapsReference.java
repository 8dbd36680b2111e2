package com.mibevo.ems.ui.misc;

/**
 * The matching venue's reference data of one forward swap: its pair and tenor.
 */
public class TrmFwdSwapsReference {

	private final GuiReferenceDataItem referenceDataItem;
	private final String tenor;

	public TrmFwdSwapsReference(GuiReferenceDataItem referenceDataItem, String tenor) {
		this.referenceDataItem = referenceDataItem;
		this.tenor = tenor;
	}

	public GuiReferenceDataItem getReferenceDataItem() {
		return referenceDataItem;
	}

	/** The pair in the server's form, e.g. "EURUSD". */
	public String getMapiCcyPair() {
		return referenceDataItem.getCcypair().replace("/", "");
	}

	public String displayFormat() {
		return referenceDataItem.getCcypair() + " " + tenor + " Swap";
	}

	public Object getTenor() {
		return tenor;
	}
}
