/*
 * An NDF quote on the QF bank stream venue, priced at the selected deal size and tenor.
 * Subscribing goes through BankstreamSpotQuote.subscribe with the FXNDF security type.
 * setEcnBestBidOffer keeps the electronic venues' best and recalculates the best bid and offer
 * from it, and the two getters return that stored result. The stored best quotes stay null until
 * setEcnBestBidOffer is first called.
 */
package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.ems.ui.misc.orderentry.OrderEntryWindow;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.matchgrid.DepthQuote;
import com.mibevo.liquidity.client.ui.montage.CdbQuote;

/**
 * Bank stream (Price Stream) quote of an NDF: the providers' outright prices for the selected deal
 * size, weighed against the electronic venues' best when the composite sets it.
 */
public class BankstreamNdfQuote extends NdfQuote {

    private CdbQuote ecnBestBid;
    private CdbQuote ecnBestOffer;
    private DepthQuote bestBidDepthQuote;
    private DepthQuote bestOfferDepthQuote;

    public BankstreamNdfQuote(QuoteIdBankstream quoteId) {
        super(quoteId);
        venue = EMSConstants.Venue.QF;
        referenceItem = ndfReference.getReferenceDataItem();
        bestBidReferenceItem = referenceItem;
        bestOfferReferenceItem = referenceItem;
        initialize();
    }

    public String getBaseOrTerm() {
        return selectedBaseOrTerm;
    }

    @Override
    protected void subscribeImpl() {
        // The shared request is a SNAPSHOT on venue "QF" for the preferred providers and the
        // selected deal size; the spot quote passes an empty tenor, while this one passes its own.
        subscriptionId = BankstreamSpotQuote.subscribe(this, EMSConstants.SecurityType.FXNDF, tenor);
    }

    @Override
    protected boolean unsubscribeImpl() {
        unsubscribeDefault();
        return true;
    }

    /**
     * With false, both electronic levels are null, so the providers' bid and offer come back
     * unchanged; with true, the pair last stored by setEcnBestBidOffer is used.
     */
    public DepthQuote[] calculateBbo(boolean withEcn) {
        return withEcn ? calculateBbo(ecnBestBid, ecnBestOffer) : calculateBbo(null, null);
    }

    public DepthQuote[] calculateBbo(CdbQuote ecnBid, CdbQuote ecnOffer) {
        // better keeps the higher bid and the lower offer. For example, providers at 82.10/82.20
        // against an electronic 82.12/82.25 give 82.12 (electronic) and 82.20 (providers). A null
        // side on either input leaves the other input's side.
        return BankstreamSpotQuote.better(calculateBbo(venue), createDepthQuoteFromCdb(ecnBid), createDepthQuoteFromCdb(ecnOffer));
    }

    public void setEcnBestBidOffer(CdbQuote ecnBid, CdbQuote ecnOffer) {
        this.ecnBestBid = ecnBid;
        this.ecnBestOffer = ecnOffer;
        DepthQuote[] bbo = calculateBbo(true);
        bestBidDepthQuote = bbo[0];
        bestOfferDepthQuote = bbo[1];
    }

    public DepthQuote createDepthQuoteFromCdb(CdbQuote cdb) {
        // Null for a null quote; otherwise the cumulative size is parsed as a long and the VWAP is
        // used as the price.
        return BankstreamSpotQuote.fromCdb(cdb);
    }

    public DepthQuote getBestBidDepthQuote() {
        return bestBidDepthQuote;
    }

    public DepthQuote getBestOfferDepthQuote() {
        return bestOfferDepthQuote;
    }

    @Override
    public OrderEntryWindow createOrderEntryWindow() {
        return null;
    }
}
