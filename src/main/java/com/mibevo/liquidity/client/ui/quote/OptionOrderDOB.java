/*
 * Builds a depth-of-book view for one option order book from individual orders. Callers add bid
 * and offer orders with addBid and addOffer, then call updateDOB. updateDOB rewrites the owned
 * OptionQuote's best bid and offer, turns each order into a cumulative depth level with a running
 * VWAP, and then merges adjacent same-price levels into the collapsed lists. Nothing here sorts
 * the orders, so the order in which the caller adds them sets the level order and the cumulative
 * sizes.
 */
package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.matchgrid.BestPriceQuantity;
import com.mibevo.liquidity.client.ui.matchgrid.DepthQuote;
import com.mibevo.liquidity.client.ui.matchgrid.GridQuoteListener;
import com.mibevo.liquidity.client.ui.quotepanel.GuiEmsQuote;

import java.util.ArrayList;
import java.util.List;

public class OptionOrderDOB {
    public OptionOrderbookKey key;

    /**
     * updateDOB assigns a new list to this field each time it runs, so a list obtained earlier
     * from a getter is not updated.
     */
    public ArrayList <DepthQuote>  collapsedDobBids        = new ArrayList<DepthQuote> ();
    public ArrayList <DepthQuote>  collapsedDobOffers      = new ArrayList<DepthQuote> ();

    /**
     * Orders build up across calls because nothing here removes them, and updateDOB reads them in
     * the order they were added.
     */
    List <GuiEmsQuote> bidOrders = new ArrayList<GuiEmsQuote> ();
    List <GuiEmsQuote> offerOrders = new ArrayList<GuiEmsQuote> ();

    /**
     * updateDOB clears and refills this quote, and its lot size, reference item and formatting
     * feed the derived values.
     */
    public OptionQuote optionQuote;

    /**
     * Creating the OptionQuote throws a RuntimeException when no option reference exists for the
     * quote id, so construction fails for an unknown instrument.
     */
    public OptionOrderDOB( OptionOrderbookKey key, QuoteId quoteId ) {
        this.key = key;
        optionQuote = new OptionQuote ( quoteId );
    }

    public void addBid (GuiEmsQuote emsQuote ) {
        bidOrders.add( emsQuote );
    }

    public void addOffer (GuiEmsQuote emsQuote ) {
        offerOrders.add( emsQuote );
    }

    /**
     * Market data and depth are cleared first, so each call rebuilds everything from the current
     * order lists and repeated calls without new orders give the same book.
     */
    public void updateDOB() {
        DepthQuote depthQuote;
        double summOfWeightedPrices;
        long totalSize;
        double vwapPrice;

        BestPriceQuantity best;
        String indicator;
        boolean foundOne;

        optionQuote.clearMarketData();
        optionQuote.clearDob();

        // The displayed best quantity is the raw quantity divided by the lot size, so a best
        // quantity of "500" with lot size 100 becomes "5.0" through Double.toString. An empty best
        // price blanks the quote, quantity and provider and clears the owner flag.
        best = GridQuoteListener.calculateBestPriceAndQuantity( bidOrders, true );
        if ( best.bestPrice.isEmpty() ) {
            optionQuote.setBestBidQuote( "" );
            optionQuote.setBestBidQuantity( "" );
            optionQuote.setBestBidProvider( "" );
            optionQuote.setBestBidOwner( false );
        } else {
            optionQuote.setBestBidQuote( best.bestPrice );
            optionQuote.setBestBidQuantity( Double.toString( Double.parseDouble( best.bestQuantity ) / optionQuote.getLotSize() ) );
            optionQuote.setBestBidProvider( EMSConstants.Venue.ACC.getEcnName() );
            optionQuote.setBestBidOwner( best.owner );
        }

        best = GridQuoteListener.calculateBestPriceAndQuantity( offerOrders, true );
        if ( best.bestPrice.isEmpty() ) {
            optionQuote.setBestOfferQuote( "" );
            optionQuote.setBestOfferQuantity( "" );
            optionQuote.setBestOfferProvider( "" );
            optionQuote.setBestOfferOwner( false );
        } else {
            optionQuote.setBestOfferQuote( best.bestPrice );
            optionQuote.setBestOfferQuantity( Double.toString( Double.parseDouble( best.bestQuantity ) / optionQuote.getLotSize() ) );
            optionQuote.setBestOfferProvider( EMSConstants.Venue.ACC.getEcnName() );
            optionQuote.setBestOfferOwner( best.owner );
        }

        // For each bid order, the level carries the running total as its cumulative size and the
        // running size-weighted average price. For example, 100 at 2.0 then 300 at 1.0 gives
        // cumulative 100 with VWAP 2.0, then cumulative 400 with VWAP 500/400 = 1.25.
        int size = bidOrders.size();
        totalSize = 0;
        summOfWeightedPrices = 0;
        foundOne = false;

        for ( int i = 0; i < size; i++ ) {
            GuiEmsQuote bidQuote = bidOrders.get( i );

            // The cast truncates the running total to a whole number at each step, so fractional
            // math sizes are lost before the VWAP division.
            totalSize = (long) (totalSize + bidQuote.getMathSize() );
            summOfWeightedPrices = summOfWeightedPrices + bidQuote.getMathSize() * bidQuote.getMathPrice();

            depthQuote = new DepthQuote(
                    totalSize, bidQuote.getPrice(),
                    (long) bidQuote.getMathSize(), "TRM", "", EMSConstants.Venue.MATCHING, optionQuote.getReferenceItem() );
            vwapPrice = summOfWeightedPrices / totalSize;
            depthQuote.setVwapPrice( GridQuoteListener.formatVwapQuote( vwapPrice,  optionQuote ) );
            indicator =bidQuote.getQuantityIndicator();
            depthQuote.setQuantityIndicator( indicator );
            depthQuote.setProvider( "ORBK" );

            // Once any order shows a "+" quantity indicator, that level and every later level on
            // the side get the cumulative "+" indicator, because each deeper total includes that
            // order.
            if ( foundOne == false && indicator != null && indicator.equals( "+" ) ) {
                foundOne = true;
            }
            if ( foundOne ) {
                depthQuote.setCumulativeQuantityIndicator( "+" );
            }
            optionQuote.addDobBid( depthQuote );
        }

        // The offer pass mirrors the bid pass, with totals and the "+" flag reset so the two sides
        // stay separate.
        size = offerOrders.size();
        totalSize = 0;
        summOfWeightedPrices = 0;
        foundOne = false;

        for ( int i = 0; i < size; i++ ) {
            GuiEmsQuote offerQuote = offerOrders.get( i );

            totalSize = (long) (totalSize + offerQuote.getMathSize() );
            summOfWeightedPrices = summOfWeightedPrices + offerQuote.getMathSize() * offerQuote.getMathPrice();

            depthQuote = new DepthQuote(
                    totalSize, offerQuote.getPrice(),
                    (long) offerQuote.getMathSize(), "TRM", "", EMSConstants.Venue.MATCHING, optionQuote.getReferenceItem() );
            vwapPrice = summOfWeightedPrices / totalSize;
            depthQuote.setVwapPrice( GridQuoteListener.formatVwapQuote( vwapPrice,  optionQuote ) );
            indicator = offerQuote.getQuantityIndicator();
            depthQuote.setQuantityIndicator( indicator );
            depthQuote.setProvider( "ORBK" );

            if ( foundOne == false && indicator != null && indicator.equals( "+" ) ) {
                foundOne = true;
            }
            if ( foundOne ) {
                depthQuote.setCumulativeQuantityIndicator( "+" );
            }
            optionQuote.addDobOffer( depthQuote );
        }

        // Collapsing runs last because it reads the depth lists that were just filled on the
        // OptionQuote.
        collapsedDobBids = collapseQuotes( optionQuote.getDobBids() );
        collapsedDobOffers = collapseQuotes( optionQuote.getDobOffers() );
    }

    /**
     * Merges runs of adjacent levels that have an equal quote value; equal prices that are not
     * next to each other stay separate. For example, prices 1.5, 1.5, 1.4 with sizes 10, 20, 5
     * (cumulative 10, 30, 35) give 1.5 with size 30 and cumulative 30, then 1.4 with size 5 and
     * cumulative 35.
     */
    protected ArrayList<DepthQuote> collapseQuotes( List <DepthQuote> list )  {
        DepthQuote lastQuote = null;
        DepthQuote currentQuote;
        GuiReferenceDataItem multiReferenceItem;
        EMSConstants.Venue lastVenue;
        boolean lastOwner;
        String vwapPrice;

        ArrayList <DepthQuote> collapsedQuotes =  new ArrayList<DepthQuote>();

        // Empty and single-element inputs come back without any venue or provider change.
        if ( list.size() == 0 ) {
            return collapsedQuotes;
        }
        if ( list.size() == 1 ) {
            collapsedQuotes.add( list.get( 0 ) );
            return collapsedQuotes;
        }

        for (int i = 0; i < list.size(); i++ ) {
            if ( i == 0 ) {
                lastQuote =  list.get( i );
            } else {
                currentQuote = list.get( i );
                // A merged level is a new DepthQuote, so merging leaves the input entries
                // unchanged. It takes venue ACC, the later entry's reference item, the first
                // entry's VWAP and provider ORBK, and it is owned if either part was owned.
                if ( lastQuote.getQuoteValue() == currentQuote.getQuoteValue() ) {
                    multiReferenceItem = lastQuote.getReferenceItem();
                    lastVenue = lastQuote.getVenue();
                    lastVenue = EMSConstants.Venue.ACC;
                    multiReferenceItem = currentQuote.getReferenceItem();
                    lastOwner = lastQuote.isOwner();
                    vwapPrice = lastQuote.getVwapPrice();  // Make the multi quote's VWAP same as the first quote in the list.
                    lastQuote = new DepthQuote(
                            lastQuote.getCumulativeSize() + currentQuote.getSize(),  // Sort order,
                            optionQuote.formatQuote( lastQuote.getQuote() ),
                            lastQuote.getSize() + currentQuote.getSize(),  // Quantity
                            "",  //  VWAP Quote
                            "",  // Provider
                            lastVenue,  // Venue
                            multiReferenceItem  // Multi Reference
                    );
                    lastQuote.setVwapPrice( vwapPrice );   // TODO: What should the VWAP be for multi quotes?  Buy / sell versions?
                    lastQuote.setProvider( "ORBK" );
                    lastQuote.setOwner ( currentQuote.isOwner() || lastOwner );
                } else {
                    // On a price change, if the venue differs from the previous level's, the
                    // current entry itself is marked MULTI, which changes the object held in the
                    // input list.
                    if ( lastQuote.getVenue() != currentQuote.getVenue() ) {
                        currentQuote.setProvider( "MULTI" );
                        currentQuote.setVenue( EMSConstants.Venue.MULTI );
                    }
                    collapsedQuotes.add( lastQuote ) ;
                    lastQuote = currentQuote;
                }
            }
        }
        // Appends the level still held after the loop; without this step the last price level
        // would be dropped.
        collapsedQuotes.add( lastQuote ) ;
        return collapsedQuotes;
    }

    /**
     * These getters return the live lists, not copies.
     */
    public ArrayList<DepthQuote> getCollapsedDobBids() {
        return collapsedDobBids;
    }

    public ArrayList<DepthQuote> getCollapsedDobOffers() {
        return collapsedDobOffers;
    }

    public List<GuiEmsQuote> getBidOrders() {
        return bidOrders;
    }

    public List<GuiEmsQuote> getOfferOrders() {
        return offerOrders;
    }
}
