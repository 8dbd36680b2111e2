package com.mibevo.ems.ui.misc;

/**
 * The reference data of one currency pair on the bank stream and order book venues, with the
 * matching venue's reference when the pair trades there.
 */
public class DPSItem {

	/** The kinds of instrument that trade differently. */
	public enum InstrumentType {
		CURRENCY,
		METALS
	}

	private final String currencyPair;
	private final GuiReferenceDataItem referenceDataItem;
	private final TrmSpotReference trmSpotReference;
	private final InstrumentType instrumentType;
	private final boolean sefAvailable;

	public DPSItem(GuiReferenceDataItem referenceDataItem, TrmSpotReference trmSpotReference,
			InstrumentType instrumentType, boolean sefAvailable) {
		this.currencyPair = referenceDataItem.getCcypair();
		this.referenceDataItem = referenceDataItem;
		this.trmSpotReference = trmSpotReference;
		this.instrumentType = instrumentType;
		this.sefAvailable = sefAvailable;
	}

	/** The pair in the server's form, e.g. "EURUSD". */
	public String getCurrencyPair() {
		return currencyPair.replace("/", "");
	}

	public String getBase() {
		return currencyPair.substring(0, 3);
	}

	public String getTerm() {
		return currencyPair.substring(4, 7);
	}

	public long getLotSize() {
		return referenceDataItem.getReferenceDataItem().lotSize.longValue();
	}

	public GuiReferenceDataItem getReferenceDataItem() {
		return referenceDataItem;
	}

	/** Null when the pair does not trade on the matching venue. */
	public TrmSpotReference getTrmSpotReference() {
		return trmSpotReference;
	}

	public InstrumentType getInstrumentType() {
		return instrumentType;
	}

	public String getPriceIncrement() {
		return referenceDataItem.getPriceIncrement();
	}

	public boolean isSefAvailable() {
		return sefAvailable;
	}
}
