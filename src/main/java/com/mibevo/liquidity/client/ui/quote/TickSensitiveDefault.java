package com.mibevo.liquidity.client.ui.quote;

/**
 * Remembers the last bid and offer and whether each last change was upwards; an empty price
 * leaves the direction as it was.
 */
public class TickSensitiveDefault implements TickSensitive {

    private double lastBid = Double.NaN;
    private double lastOffer = Double.NaN;
    private boolean bidUpTick;
    private boolean offerUpTick;

    public void updateBidQuote(String bid) {
        if (bid != null && !bid.isEmpty()) {
            double value = Double.parseDouble(bid);
            if (!Double.isNaN(lastBid) && value != lastBid) {
                bidUpTick = value > lastBid;
            }
            lastBid = value;
        }
    }

    public void updateOfferQuote(String offer) {
        if (offer != null && !offer.isEmpty()) {
            double value = Double.parseDouble(offer);
            if (!Double.isNaN(lastOffer) && value != lastOffer) {
                offerUpTick = value > lastOffer;
            }
            lastOffer = value;
        }
    }

    @Override
    public boolean isBidUpTick() {
        return bidUpTick;
    }

    @Override
    public boolean isOfferUpTick() {
        return offerUpTick;
    }
}
