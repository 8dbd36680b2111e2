/*
 * Builds an order-book spot quote: it keeps depth-of-book bid and offer lists, finds the best bid
 * and offer from them, and merges equal-price levels into collapsed lists for display. fireUpdate
 * rebuilds both collapsed lists from dobBids and dobOffers before the superclass update runs, so
 * the collapsed getters stay in step with the raw depth. Best-price setters feed a tick tracker
 * and then refresh the best open order. subscribeImpl sends a snapshot order-book subscription for
 * the currency pair, and unsubscribeImpl uses the default unsubscribe.
 */
package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.ui.misc.orderentry.OrderEntryWindow;
import com.mibevo.ems.ui.preferences.GuiEmsCcyPair;
import com.mibevo.ems.ui.preferences.GuiMDEMessageFactory;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.ems.util.messages.MDEProtocolSubscriptionRequestMessage;
import com.mibevo.liquidity.client.processors.SubscriptionInfo;
import com.mibevo.liquidity.client.ui.matchgrid.DepthQuote;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;

import java.util.ArrayList;
import java.util.List;

public class OrderbookSpotQuote extends SpotQuote implements OrderbookQuote {

    /**
     * Remembers earlier best bid and offer values so isBidUpTick and isOfferUpTick can report the
     * direction of the last change.
     */
    protected TickSensitiveDefault tickSensitive = new TickSensitiveDefault();
    /**
     * Rebuilt on every fireUpdate from dobBids, so changes made to the returned list are lost at
     * the next update.
     */
    ArrayList<DepthQuote> collapsedDobBids = new ArrayList<DepthQuote>();
    ArrayList<DepthQuote> collapsedDobOffers = new ArrayList<DepthQuote>();

    /**
     * Every venue and reference-item field is set to ACC and the id's reference item before
     * initialize() runs, so initialization sees a fully set quote.
     */
    public OrderbookSpotQuote(QuoteIdOrderbook quoteId) {
        super(quoteId);
        venue = EMSConstants.Venue.ACC;

        referenceItem = dpsItem.getReferenceDataItem();
        bestBidVenue = venue;
        bestOfferVenue = venue;
        bestBidReferenceItem = referenceItem;
        bestOfferReferenceItem = referenceItem;

        initialize();
    }

    @Override
    public DepthQuote[] calculateBbo(EMSConstants.Venue venue) {
        DepthQuote[] result = new DepthQuote[2];
        List<DepthQuote> bids = dobBids;
        double bidPrice = 0;
        DepthQuote bestBid = null;
        for (DepthQuote guiEmsQuote : bids) {
            if (guiEmsQuote.getQuote().isEmpty())
                continue;

            double quotePrice = Double.parseDouble(guiEmsQuote.getQuote());
            if (quotePrice > bidPrice) {
                bidPrice = quotePrice;
                bestBid = guiEmsQuote;

                result[0] = guiEmsQuote;
            }
        }
        // Starting at Double.MAX_VALUE lets any parsed offer win the first comparison.
        double offerPrice = Double.MAX_VALUE;
        DepthQuote bestOffer = null;
        List<DepthQuote> offers = dobOffers;
        for (DepthQuote guiEmsQuote : offers) {
            if (guiEmsQuote.getQuote().isEmpty())
                continue;
            double quotePrice = Double.parseDouble(guiEmsQuote.getQuote());
            if (quotePrice < offerPrice) {
                offerPrice = quotePrice;
                bestOffer = guiEmsQuote;

                result[1] = guiEmsQuote;
            }
        }
        return result;
    }

    /**
     * Same scan as calculateBbo, except that entries where isOwner() is true are skipped, so the
     * result is the best price from other participants only.
     */
    public DepthQuote[] calculateBboIgnoreMy() {
        DepthQuote[] result = new DepthQuote[2];
        List<DepthQuote> bids = dobBids;
        double bidPrice = 0;
        for (DepthQuote guiEmsQuote : bids) {
            if (guiEmsQuote.getQuote().isEmpty() || guiEmsQuote.isOwner()) continue;

            double quotePrice = Double.parseDouble(guiEmsQuote.getQuote());
            if (quotePrice > bidPrice) {
                bidPrice = quotePrice;
                result[0] = guiEmsQuote;
            }
        }
        double offerPrice = Double.MAX_VALUE;
        List<DepthQuote> offers = dobOffers;
        for (DepthQuote guiEmsQuote : offers) {
            if (guiEmsQuote.getQuote().isEmpty() || guiEmsQuote.isOwner()) continue;
            double quotePrice = Double.parseDouble(guiEmsQuote.getQuote());
            if (quotePrice < offerPrice) {
                offerPrice = quotePrice;
                result[1] = guiEmsQuote;
            }
        }
        return result;
    }

    @Override
    public void fireUpdate() {
        // Both lists are rebuilt before super.fireUpdate so that anything it triggers reads
        // collapsed levels taken from the current depth.
        collapsedDobBids = collapseQuotes(dobBids);
        collapsedDobOffers = collapseQuotes(dobOffers);
        super.fireUpdate();
    }

    @Override
    public void setBestBidQuote(String bestBidQuote) {
        super.setBestBidQuote(bestBidQuote);
        // Passes the field that super has just set, not the raw argument, so the tick tracker
        // compares the value the quote actually holds.
        tickSensitive.updateBidQuote(this.bestBidQuote);
        updateBestOpenOrder();
    }

    @Override
    public void setBestOfferQuote(String bestOfferQuote) {
        super.setBestOfferQuote(bestOfferQuote);
        tickSensitive.updateOfferQuote(this.bestOfferQuote);
        updateBestOpenOrder();
    }

    @Override
    public void calculateBbo() {
        updateBestOpenOrder();
    }

    @Override
    public OrderEntryWindow createOrderEntryWindow() {
        return null;
    }

    @Override
    public ArrayList<DepthQuote> getCollapsedDobBids() {
        return collapsedDobBids;
    }

    @Override
    public ArrayList<DepthQuote> getCollapsedDobOffers() {
        return collapsedDobOffers;
    }

    @Override
    public boolean isBidUpTick() {
        return tickSensitive.isBidUpTick();
    }

    @Override
    public boolean isOfferUpTick() {
        return tickSensitive.isOfferUpTick();
    }

    /**
     * Expects equal prices to sit next to each other and merges each run of equal getQuoteValue
     * into one entry. An empty input returns an empty list, and a single entry is returned as it
     * is.
     */
    protected ArrayList<DepthQuote> collapseQuotes(ArrayList<DepthQuote> sortedQuotes) {

        ArrayList<DepthQuote> collapsedQuotes = new ArrayList<DepthQuote>();

        DepthQuote lastQuote = null;

        if (sortedQuotes.size() == 0)
            return collapsedQuotes;

        if (sortedQuotes.size() == 1) {
            collapsedQuotes.add(sortedQuotes.get(0));
            return collapsedQuotes;
        }

        for (int i = 0; i < sortedQuotes.size(); i++) {

            if (i == 0)
                lastQuote = sortedQuotes.get(i);
            else {
                DepthQuote currentQuote = sortedQuotes.get(i);

                // Prices are compared with ==, so only exactly equal values merge.
                if (lastQuote.getQuoteValue() == currentQuote.getQuoteValue()) {

                    // create a new DepthQuote with info from both quotes
                    // current depth is the cumulative Size of current quotes

                    GuiReferenceDataItem multiReferenceItem = lastQuote.getReferenceItem();
                    EMSConstants.Venue lastVenue = lastQuote.getVenue();
                    lastVenue = EMSConstants.Venue.ACC;
                    multiReferenceItem = currentQuote.getReferenceItem();

                    boolean lastOwner = lastQuote.isOwner();

                    String vwapPrice = lastQuote.getVwapPrice();

                    // For example, if the last entry is 1.10 with size 1M and cumulative 1M, and
                    // the current entry is 1.10 with size 2M, the merged entry has size 3M and
                    // cumulative 3M. It uses the ACC venue and the current entry's reference item,
                    // and keeps the earlier VWAP price.
                    lastQuote = new DepthQuote(lastQuote.getCumulativeSize() + currentQuote.getSize(),
                            formatQuote(lastQuote.getQuote()), lastQuote.getSize() + currentQuote.getSize(), "", "", lastVenue,
                            multiReferenceItem);

                    lastQuote.setVwapPrice(vwapPrice);
                    lastQuote.setProvider("ORBK");
                    // The merged level counts as owned if either merged entry was owned.
                    lastQuote.setOwner(currentQuote.isOwner() || lastOwner);
                } else {
                    // new price
                    // add last and reset

                    if (lastQuote.getVenue() != currentQuote.getVenue()) {
                        currentQuote.setProvider("MULTI");
                        currentQuote.setVenue(EMSConstants.Venue.MULTI);
                    }

                    collapsedQuotes.add(lastQuote);
                    lastQuote = currentQuote;
                }
            }
        }

        // The last running level is never added inside the loop, so it is added here.
        collapsedQuotes.add(lastQuote);
        return collapsedQuotes;
    }

    @Override
    protected void subscribeImpl() {
        // Request Subscription
        subscriptionId = SubscriptionInfo.getNextSubscriptinId();
        MDEProtocolSubscriptionRequestMessage mdeSubsRequest = GuiMDEMessageFactory.createSubscriptionRequestMessage();
        mdeSubsRequest.setSubscriptionID(subscriptionId);
        mdeSubsRequest.setSubscriptionFormat("SNAPSHOT");
        mdeSubsRequest.setFormatID("1");
        mdeSubsRequest.setCurrencyPair(currencyPair);
        mdeSubsRequest.setVenueName("ORDBK");

        // With no currency-pair preferences, the request uses an empty account and a book depth of
        // "0".
        GuiEmsCcyPair guiEmsCcyPair = getGuiEmsCcyPairForCurrentPreferences();

        mdeSubsRequest.setAccount(guiEmsCcyPair == null ? "" : guiEmsCcyPair.getAccount());
        mdeSubsRequest.setSecurityType(EMSConstants.SecurityType.FXSPOT.getValue());
        mdeSubsRequest.setBaseOrTerm("BASE");
        mdeSubsRequest.setProvider("");
        mdeSubsRequest.setBookView("AGGREGATED");
        mdeSubsRequest.setBookDepth(guiEmsCcyPair == null ? "0" : guiEmsCcyPair.getMarketLevelToDisplay());

        mdeSubsRequest.setQuoteSize("");

        MatchingGridQuote.logger.info("ordk spot subscription " + mdeSubsRequest.toDataRecord());
        try {
            EmsServerConnector.getInstance().sendOrderBookSubscriptionRequest(mdeSubsRequest.toDataRecord());
        } catch (Throwable e) {
            MatchingGridQuote.logger.info("ordk spot subscription request failed for " + currencyPair + ": " + e);
        }
    }

    @Override
    protected boolean unsubscribeImpl() {
        unsubscribeDefault();
        return true;
    }
}
