package com.mibevo.liquidity.client.ui.montage;

import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.util.EMSConstants;

/**
 * A price for an amount taken from a book: the price, the amount and the average price of the
 * book up to it.
 */
public class CdbQuote {

    private final String quote;
    private final String cumulativeSize;
    private final String vwapQuote;
    private EMSConstants.Venue venue = EMSConstants.Venue.NONE;
    private GuiReferenceDataItem referenceItem;
    private String quantityIndicator = "";

    public CdbQuote(String quote, String cumulativeSize, String vwapQuote) {
        this.quote = quote;
        this.cumulativeSize = cumulativeSize;
        this.vwapQuote = vwapQuote;
    }

    public String getQuote() {
        return quote;
    }

    public String getCumulativeSize() {
        return cumulativeSize;
    }

    public String getVwapQuote() {
        return vwapQuote;
    }

    public EMSConstants.Venue getVenue() {
        return venue;
    }

    public void setVenue(EMSConstants.Venue venue) {
        this.venue = venue;
    }

    public GuiReferenceDataItem getReferenceItem() {
        return referenceItem;
    }

    public void setReferenceItem(GuiReferenceDataItem referenceItem) {
        this.referenceItem = referenceItem;
    }

    /** "+" when the price is averaged over several levels, else "". */
    public String getQuantityIndicator() {
        return quantityIndicator;
    }

    public void setQuantityIndicator(String quantityIndicator) {
        this.quantityIndicator = quantityIndicator;
    }
}
