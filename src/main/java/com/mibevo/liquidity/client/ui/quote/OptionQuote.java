/*
 * An option version of a matching-grid quote, bound at construction to an option reference looked
 * up by quote id and fixed to the ACC venue. Its depth lists, which OptionOrderDOB fills, feed the
 * best bid/offer calculation and the size-based VWAP lookups. The best-quote setters also push
 * each new price into a tick-sensitivity tracker and refresh the best open order. The subscription
 * hooks do nothing, and no order-entry window is created.
 */
package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.ems.ui.misc.DPSTableMap;
import com.mibevo.ems.ui.misc.TrmOptionReference;
import com.mibevo.ems.ui.misc.orderentry.OrderEntryWindow;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.matchgrid.DepthQuote;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;
import com.mibevo.liquidity.client.ui.montage.CdbQuote;
import com.mibevo.liquidity.client.ui.montage.MontageFactory;
import com.mibevo.liquidity.options.montage.OptionMontageFactory;

import java.util.Date;
import java.util.List;

public class OptionQuote extends MatchingGridQuote {

    /**
     * Never null after construction, because the constructor throws when the lookup finds nothing.
     */
    protected TrmOptionReference optionReference;
    /**
     * Each instance has its own tracker, fed from setBestBidQuote and setBestOfferQuote.
     */
    protected TickSensitiveDefault tickSensitive = new TickSensitiveDefault();
    protected OptionMontageFactory montageFactory = new OptionMontageFactory();


    public OptionQuote( QuoteId quoteId ) {
        super( quoteId );
        // The lookup uses the DPSTableMap singleton; if no reference is found, construction stops
        // with a RuntimeException that names the id.
        this.optionReference = DPSTableMap.getInstance().getTrmOptionReference( quoteId.getId() );
        if ( optionReference == null ) {
            throw new RuntimeException( "Option Reference does not exist for id: " + quoteId.getId() );
        }
        // TODO : Check for cases of multi quote.
        venue = EMSConstants.Venue.ACC;
        // dpsItem is read right after super(quoteId), so it must already be set by then. The best
        // bid and offer venues and reference items start equal to the quote's own.
        referenceItem = dpsItem.getReferenceDataItem();
        bestBidVenue = venue;
        bestOfferVenue = venue;
        bestBidReferenceItem = referenceItem;
        bestOfferReferenceItem = referenceItem;
    }

    @Override
    public MontageFactory getMontageFactory() {
        return montageFactory;
    }

    @Override
    public boolean isOption() {
        return true;
    }

    public TrmOptionReference getOptionReference() {
        return optionReference;
    }

    @Override
    public Date getValueDate() {
        return valueDate;
    }

    @Override
    public String getSubscribedVDate(){
        return subscribedVDate;
    }

    @Override
    public CdbQuote calculateVwapBid (long requestedSize){
        List <DepthQuote> bids;
        double summOfWeightedPrices;
        long amount;

        bids = dobBids;
        summOfWeightedPrices = 0;
        DepthQuote bidQuote;
        String vwapQuote;

        int size = bids.size();
        CdbQuote cdbQuote;
        EMSConstants.Venue avgVenue = EMSConstants.Venue.NONE;

        for ( int i = 0; i < size; i++ ) {
            bidQuote = bids.get( i );

            if ( bidQuote.getCumulativeSize() >= requestedSize ) {
                amount = requestedSize;
                vwapQuote = null;

                vwapQuote = bidQuote.getQuote();
                vwapQuote = formatQuote( vwapQuote );

                cdbQuote = new CdbQuote (
                        formatQuote( Double.parseDouble( bidQuote.getQuote() ) ),
                        Long.toString ( amount / 1000000 ),
                        vwapQuote
                );
                // The method returns on the first match, so avgVenue is still NONE here and the
                // result carries that level's own venue.
                if ( avgVenue == EMSConstants.Venue.NONE ) {
                    avgVenue = bidQuote.getVenue();
                } else {
                    if ( avgVenue != bidQuote.getVenue() ) {
                        avgVenue = EMSConstants.Venue.MULTI;
                    }
                }
                cdbQuote.setVenue( avgVenue );
                return ( cdbQuote );
            } else {
                summOfWeightedPrices = summOfWeightedPrices + bidQuote.getSize() * Double.parseDouble( bidQuote.getQuote() );
            }
        }
        return ( null );
    }

    @Override
    public CdbQuote calculateVwapOffer (long requestedSize){

        List <DepthQuote> offers;
        double summOfWeightedPrices;
        long amount;

        offers = dobOffers;
        summOfWeightedPrices = 0;
        DepthQuote offerQuote;
        String vwapQuote;
        CdbQuote cdbQuote;

        int size = offers.size();
        EMSConstants.Venue avgVenue = EMSConstants.Venue.NONE;

        for ( int i = 0; i < size; i++ ) {
            offerQuote = offers.get( i );

            if ( offerQuote.getCumulativeSize() >= requestedSize ) {
                amount = requestedSize;
                vwapQuote = null;

                vwapQuote = offerQuote.getQuote();
                vwapQuote = formatQuote( vwapQuote );

                cdbQuote = new CdbQuote (
                        formatQuote( Double.parseDouble( offerQuote.getQuote() ) ),
                        Long.toString ( amount / 1000000 ),
                        vwapQuote
                );
                if ( avgVenue == EMSConstants.Venue.NONE ) {
                    avgVenue = offerQuote.getVenue();
                } else {
                    if ( avgVenue != offerQuote.getVenue() ) {
                        avgVenue = EMSConstants.Venue.MULTI;
                    }
                }
                cdbQuote.setVenue( avgVenue );
                return ( cdbQuote );
            } else {
                summOfWeightedPrices = summOfWeightedPrices + offerQuote.getSize() * Double.parseDouble( offerQuote.getQuote() );
            }
        }
        return( null );
    }

    /**
     * super runs first, so the tracker sees the value as the superclass stored it;
     * updateBestOpenOrder then runs on every best-bid change.
     */
    @Override
    public void setBestBidQuote( String bestBidQuote ) {
        super.setBestBidQuote( bestBidQuote );
        tickSensitive.updateBidQuote( this.bestBidQuote );

        updateBestOpenOrder();
    }

    /**
     * Same order as the bid setter: superclass store first, then the tracker, then the best open
     * order.
     */
    @Override
    public void setBestOfferQuote( String bestOfferQuote ) {
        super.setBestOfferQuote( bestOfferQuote );
        tickSensitive.updateOfferQuote( this.bestOfferQuote );

        updateBestOpenOrder();
    }

    /**
     * Subscribing does nothing and unsubscribing reports false.
     */
    @Override
    protected void subscribeImpl(){}

    @Override
    protected boolean unsubscribeImpl() {
        return false;
    }

    /**
     * Callers always get null here and must handle having no order-entry window.
     */
    @Override
    public OrderEntryWindow createOrderEntryWindow() {
        return null;  // For now, do not return OrderEntryWindow
    }

    /**
     * The venue argument is ignored. The method picks the highest bid and the lowest offer among
     * levels with a non-empty quote. Comparisons are strict, so the first of equal prices wins and
     * a bid must be above 0 to be chosen; for example, bids 1.2, 1.5, 1.5 select the second. A
     * slot stays null when no level qualifies.
     */
    @Override
    public DepthQuote[] calculateBbo( EMSConstants.Venue venue ) {

        DepthQuote[] result = new DepthQuote[2];

        double bid;
        double bidPrice = 0;
        double offerPrice = Double.MAX_VALUE;
        DepthQuote bestBid = null;
        DepthQuote bestOffer = null;

        List <DepthQuote> bids = dobBids;
        for ( DepthQuote guiEmsQuote : bids ) {
            if ( guiEmsQuote.getQuote().isEmpty() ) {
                continue;
            }
            bid = Double.parseDouble( guiEmsQuote.getQuote() );
            if ( bid > bidPrice) {
                bidPrice = bid;
                bestBid = guiEmsQuote;
                result[0] = guiEmsQuote;
            }
        }
        double offer;

        List <DepthQuote> offers = dobOffers;
        for ( DepthQuote guiEmsQuote : offers ) {
            if ( guiEmsQuote.getQuote().isEmpty()) {
                continue;
            }
            offer = Double.parseDouble( guiEmsQuote.getQuote() );
            if ( offer < offerPrice ) {
                offerPrice = offer;
                bestOffer = guiEmsQuote;
                result[1] = guiEmsQuote;
            }
        }
        return( result );
    }

    /**
     * Fills the displayed best fields from the overload's result. The quantity is shown in
     * millions by integer division (2,500,000 becomes "2"), while the full quantity keeps the raw
     * size. The quote goes through the setter, so the tracker and the best open order are
     * refreshed too.
     */
    @Override
    public void calculateBbo() {
        DepthQuote[] result =calculateBbo( null );
        DepthQuote bestBid = result[0];
        DepthQuote bestOffer = result[1];

        if ( bestBid != null ) {
            if ( bestBid.getQuote() != null ) {
                setBestBidQuantity( Long.toString( ( bestBid.getSize() / 1000000 ) ) );
                bestBidFullQuantity = String.valueOf( bestBid.getSize() );
                setBestBidQuote( bestBid.getQuote() );
                setBestBidQuantityIndicator( bestBid.getQuantityIndicator() );
                setBestBidOwner( bestBid.isOwner() );

            }
        } else {
            // With no best bid, the fields are reset directly instead of through the setters, so
            // the tick tracker gets no update.
            bestBidQuote = "";
            bestBidQuantity = "";
            bestBidFullQuantity = "";
            bestBidProvider = "";
            bestBidOwner = false;
        }
        if ( bestOffer != null ) {
            if ( bestOffer.getQuote() != null ) {
                setBestOfferQuantity( Long.toString( ( bestOffer.getSize() / 1000000 ) ) );
                bestOfferFullQuantity= String.valueOf( bestOffer.getSize() );
                setBestOfferQuote( bestOffer.getQuote() );
                setBestOfferQuantityIndicator( bestOffer.getQuantityIndicator() );
                setBestOfferOwner ( bestOffer.isOwner() );
            }
        } else {
            // The offer side is reset directly in the same way, also without a tracker update.
            bestOfferQuote = "";
            bestOfferQuantity = "";
            bestOfferFullQuantity = "";
            bestOfferOwner = false;
        }
        // Runs once more after both sides are handled, including when both were reset directly
        // without the setters.
        updateBestOpenOrder();
    }


}
