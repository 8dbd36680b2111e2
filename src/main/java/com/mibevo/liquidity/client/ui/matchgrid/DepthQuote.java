package com.mibevo.liquidity.client.ui.matchgrid;

import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.util.EMSConstants;

/**
 * One level of a book: its price, its size and the size of the book up to it, the average price up
 * to it, and where it comes from.
 */
public class DepthQuote implements Cloneable {

    private long cumulativeSize;
    private String quote;
    private long size;
    private String vwapPrice;
    private String provider;
    private String quoteId;
    private EMSConstants.Venue venue;
    private GuiReferenceDataItem referenceItem;
    private boolean owner;
    private String quantityIndicator = "";
    private String cumulativeQuantityIndicator = "";

    public DepthQuote(long cumulativeSize, String quote, long size, String provider, String vwapPrice,
            EMSConstants.Venue venue, GuiReferenceDataItem referenceItem) {
        this.cumulativeSize = cumulativeSize;
        this.quote = quote;
        this.size = size;
        this.provider = provider;
        this.vwapPrice = vwapPrice;
        this.venue = venue;
        this.referenceItem = referenceItem;
    }

    /** A level of a provider's stream, with the provider's quote id. */
    public DepthQuote(long cumulativeSize, String quote, long size, String provider, String quoteId, String vwapPrice) {
        this(cumulativeSize, quote, size, provider, vwapPrice, EMSConstants.Venue.NONE, null);
        this.quoteId = quoteId;
    }

    /** A level whose size is the whole of the book up to it. */
    public DepthQuote(long cumulativeSize, String quote, GuiReferenceDataItem referenceItem) {
        this(cumulativeSize, quote, cumulativeSize, "", "", EMSConstants.Venue.NONE, referenceItem);
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    /** The price as a number; NaN for an empty price. */
    public double getQuoteValue() {
        return quote == null || quote.isEmpty() ? Double.NaN : Double.parseDouble(quote);
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCumulativeSize() {
        return cumulativeSize;
    }

    public void setCumulativeSize(long cumulativeSize) {
        this.cumulativeSize = cumulativeSize;
    }

    public String getVwapPrice() {
        return vwapPrice;
    }

    public void setVwapPrice(String vwapPrice) {
        this.vwapPrice = vwapPrice;
    }

    /** Whether the level is one of the user's own orders. */
    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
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

    /** "+" when the size stands for more than is shown. */
    public String getQuantityIndicator() {
        return quantityIndicator;
    }

    public void setQuantityIndicator(String quantityIndicator) {
        this.quantityIndicator = quantityIndicator == null ? "" : quantityIndicator;
    }

    public void setCumulativeQuantityIndicator(String cumulativeQuantityIndicator) {
        this.cumulativeQuantityIndicator = cumulativeQuantityIndicator;
    }

    /** The provider's id of the quote, for orders that hit it. */
    public String getQuoteId() {
        return quoteId;
    }

    @Override
    public DepthQuote clone() {
        try {
            return (DepthQuote) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return venue + " " + provider + " " + size + " @ " + quote + cumulativeQuantityIndicator;
    }
}
