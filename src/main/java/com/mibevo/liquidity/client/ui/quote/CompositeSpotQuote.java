/*
 * Combines several per-venue MatchingGridQuotes into one spot quote. The constructor resolves each
 * id through the MatchingGridModel singleton, picks the finest reference item, and registers a
 * weak-reference listener. Each grid event for one of its quotes reruns updateComposite, which
 * rebuilds best bid/offer, last price, aggregate and market prices, then fires an update.
 * calculateBbo clones depth levels from every non-QF quote, sorts them, adds running cumulative
 * size and VWAP, and merges equal prices. It then returns either the top of that book, an ECN VWAP
 * at the Bankstream deal size, or the QF quote's own result. Setters for derived fields throw
 * instead of storing.
 */
package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.ui.misc.functional.UserDefinedFieldsUtils;
import com.mibevo.ems.ui.misc.orderentry.OrderEntryWindow;
import com.mibevo.ems.ui.preferences.GuiEmsCcyPair;
import com.mibevo.ems.ui.preferences.GuiEmsWorkspace;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.ems.util.EMSConstants.Venue;
import com.mibevo.liquidity.client.ui.matchgrid.DepthQuote;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridEvent;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridEventListener;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridModel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;
import com.mibevo.liquidity.client.ui.montage.CdbQuote;
import com.mibevo.liquidity.client.ui.montage.SefDefinedField;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

public class CompositeSpotQuote extends SpotQuote implements CompositeQuote, MatchingGridEventListener, TickSensitive {
    /**
     * Underlying quotes in the order the composite id lists them. Used for depth gathering, sizes
     * and subscription, and by actionPerformed to decide which events belong to this composite.
     */
    ArrayList<MatchingGridQuote> quotes =
        new ArrayList<MatchingGridQuote>();
    /**
     * One quote per venue. If two ids resolve to the same venue, the later put replaces the
     * earlier one here, but both stay in quotes.
     */
    Map<EMSConstants.Venue, MatchingGridQuote> venue2Quote =
            new HashMap<EMSConstants.Venue, MatchingGridQuote>();
    
    protected ArrayList<DepthQuote> bboDobBids = new ArrayList<DepthQuote>();
    protected ArrayList<DepthQuote> bboDobOffers = new ArrayList<DepthQuote>();
    
    /**
     * Tracks up/down ticks of the composite best bid and offer. The two-argument best quote
     * setters feed it on every call.
     */
    protected TickSensitiveDefault tickSensitive = new TickSensitiveDefault();
    
    /**
     * Wraps the composite in a WeakReference, so the registration held by the MatchingGridModel
     * singleton does not keep the composite reachable.
     */
    static class WeakRefereneceListener implements MatchingGridEventListener {
        WeakReference<CompositeSpotQuote> referent;
        public WeakRefereneceListener(CompositeSpotQuote quote) {
            this.referent = new WeakReference<CompositeSpotQuote>(quote);
        }
        
        public void actionPerformed(MatchingGridEvent event) {
            CompositeSpotQuote quote = referent.get();
            if (quote != null) {
                quote.actionPerformed(event);
            } else {
                // The referent has been collected, so the wrapper unregisters itself on the first
                // event it receives after that.
                MatchingGridModel.getInstance().removeListener(this);                
            }
        }
    }
    
    /**
     * The single wrapper instance for this composite. finalize and unsubscribeImpl must pass this
     * same object to removeListener.
     */
    WeakRefereneceListener quoteListener = new WeakRefereneceListener(this);

    /**
     * Each id is looked up in the model; if getQuote returns null, the getReferenceItem
     * dereference below throws. The order of steps matters: venue2Quote must be filled before
     * initialize, which reads the QF quote through it. The listener is registered before the first
     * updateComposite.
     */
    public CompositeSpotQuote(QuoteIdComposite quoteId) {
        super(quoteId);
        this.venue = EMSConstants.Venue.MULTI;
        for (QuoteId id: quoteId.getQuoteIds()) {
            MatchingGridQuote quote = MatchingGridModel.getInstance().getQuote(id);
            
            // determine reference item
            if (referenceItem == null) {
                referenceItem = quote.getReferenceItem();
            } else {
                // The reference item with more right digits wins; on equal digits the smaller
                // getCcy1Inc wins. Example: 5 digits beats 4; with 5 digits each, an increment of
                // 1 beats 5.
                if ((quote.getReferenceItem().getRightDigits() 
                        > referenceItem.getRightDigits())
                        || (quote.getReferenceItem().getRightDigits() 
                                == referenceItem.getRightDigits()
                        && quote.getReferenceItem().getCcy1Inc() 
                                < referenceItem.getCcy1Inc())) {
                    referenceItem = quote.getReferenceItem();
                }
            }
            
            // determine ECN reference item
            if (quote.getVenue() != EMSConstants.Venue.QF) {
                if (ecnReferenceItem == null) {
                    ecnReferenceItem = quote.getReferenceItem();
                } else {                    
                    if ((quote.getReferenceItem().getRightDigits() 
                            > ecnReferenceItem.getRightDigits())
                            || (quote.getReferenceItem().getRightDigits() 
                                    == ecnReferenceItem.getRightDigits()
                        && quote.getReferenceItem().getCcy1Inc() 
                                < ecnReferenceItem.getCcy1Inc())) {
                        ecnReferenceItem = quote.getReferenceItem();
                    }
                }
            }
            
            quotes.add(quote);
            venue2Quote.put(quote.getVenue(), quote);
        }
        // Runs only after the loop, because initialize needs getBankstreamQuote and therefore the
        // filled venue2Quote map.
        initialize();
        MatchingGridModel.getInstance().addListener(quoteListener);
        // Starts from the first quote's value date. actionPerformed later replaces it with the
        // date of whichever quote fired the event.
        if (quotes.size() > 0) {
            this.valueDate = quotes.get(0).getValueDate();
        }
        updateComposite();
    }
        
    /**
     * Posts the listener removal to the Swing event thread with invokeLater instead of calling
     * removeListener on the finalizer thread.
     */
    @Override
    protected void finalize() throws Throwable {        
        final WeakRefereneceListener finalQuoteListener = quoteListener;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
        MatchingGridModel.getInstance().removeListener(finalQuoteListener);
            }
    });
        super.finalize();
    }
    
    /**
     * When a QF quote exists, deal size and base/term are copied from it; otherwise they come from
     * the defaults. Base/term falls back to defaultDealtCcy only when dpsItem is set.
     */
    public final void initialize() {
        refreshAllSizes();
        if (getBankstreamQuote() != null) {
            BankstreamSpotQuote bsQuote = (BankstreamSpotQuote) getBankstreamQuote();
            this.selectedDealSize = bsQuote.getSelectedDealSize();
            this.setSelectedBaseOrTerm(bsQuote.getBaseOrTerm());
        } else {
            this.selectedDealSize = this.defaultDealSize;
            if (dpsItem != null) {
                this.setSelectedBaseOrTerm(defaultDealtCcy);
            }
        }
        this.sefDefinedField = new SefDefinedField();
        sefDefinedField.setDefaultSef(this);
        this.userDefinedFields = UserDefinedFieldsUtils.createUserDefinedFields();
        // venue was set to MULTI in the constructor before this call, so both best venues start as
        // MULTI until calculateBbo assigns real ones.
        bestBidVenue = venue;
        bestOfferVenue = venue;
    }
    
    public void refreshAllSizes(GuiEmsWorkspace workspace) {
        refreshAllSizes(workspace, null);
    }
    
    /**
     * Refreshes this quote's own sizes and those of each underlying quote. It looks up the
     * currency pair only when none is given, and sets bankstreamLevelsToDisplay only if a pair is
     * found.
     */
    public void refreshAllSizes(GuiEmsWorkspace workspace, GuiEmsCcyPair ccyPair) {
        super.refreshAllSizes(workspace, ccyPair);
        for (MatchingGridQuote quote: quotes) {
            quote.refreshAllSizes(workspace);
        }
        if (ccyPair == null) {
            ccyPair = getGuiEmsCcyPair(workspace);
        }
        if (ccyPair != null) {
            this.bankstreamLevelsToDisplay = ccyPair.getNoOfProvidersToDisplay();
        }
        if (getBankstreamQuote() != null) {
            BankstreamSpotQuote bsQuote = (BankstreamSpotQuote) getBankstreamQuote();
            this.selectedDealSize = bsQuote.getSelectedDealSize();
            this.setSelectedBaseOrTerm(bsQuote.getBaseOrTerm());
            // Unlike initialize, this path also copies the Bankstream default deal size, so later
            // fallbacks use the QF value.
            this.defaultDealSize = bsQuote.getDefaultDealSize();
        } else {
            this.selectedDealSize = this.defaultDealSize;
            if (dpsItem != null) {
                this.setSelectedBaseOrTerm(defaultDealtCcy);
            }
        }
    }
    
    /**
     * Maps a view choice to concrete venues. QF gives {QF} even with no QF quote, and ECN gives
     * every present venue except QF. Example: with quotes for QF and MATCHING, ECN yields
     * {MATCHING}.
     */
    public Set<EMSConstants.Venue> getVenues(Venue selectedView) {
        Set<EMSConstants.Venue> venues = new HashSet<Venue>();
        switch (selectedView) {
        case QF:
            venues.add(EMSConstants.Venue.QF);
            break;
        case ECN:
            for (EMSConstants.Venue v: venue2Quote.keySet()) {
                if (v != EMSConstants.Venue.QF) {
                    venues.add(v);
                }
            }
            break;
        case SMART:
        case AGGREGATE:
            // Returns the map's live key set view rather than a new set, unlike the other
            // branches.
            return venue2Quote.keySet();
        default:
            // Any other venue is returned alone, whether or not a quote exists for it.
            venues.add(selectedView);
        }
        return venues;
    }
    
    public Set<EMSConstants.Venue> getVenues() {
        return venue2Quote.keySet();
    }
    
    public MatchingGridQuote getQuoteForVenue(Venue venue) {
        return venue2Quote.get(venue);
    }
    
    /**
     * Returns the QF-venue quote or null. Callers cast it to BankstreamSpotQuote, so a QF entry of
     * another type would throw ClassCastException there.
     */
    public MatchingGridQuote getBankstreamQuote() {
        MatchingGridQuote bankstreamQuote = venue2Quote.get(EMSConstants.Venue.QF);
        if (bankstreamQuote == null) {
            return null;
        }
        return bankstreamQuote;
    }

    /**
     * The check uses contains on the list, so only events for this composite's own quotes trigger
     * a recalculation.
     */
    public void actionPerformed(MatchingGridEvent event) {
        if (quotes.contains(event.getGridQuote())) {
            this.valueDate = event.getGridQuote().getValueDate();
            updateComposite();
        }
    }
    
    /**
     * calculateBbo runs first so best bid/offer and the DOB lists are current before the
     * MATCHING-based fields. fireUpdate comes last, so listeners see every field already
     * refreshed.
     */
    public final void updateComposite() {
        calculateBbo();
        updateLastPrice();
        updateAggregatePrices();
        updateMarketPrices();
        updateBestOpenOrder();
        MatchingGridModel.getInstance().fireUpdate(this);
    }
    

    /**
     * The depth, best-quote and aggregate setters that take a single value all throw, because
     * those values are derived from the underlying quotes.
     */
    public void addDobBid(DepthQuote dobOffer) {
        throw new RuntimeException("dob quotes are calculated, not added");
    }

    public void addDobOffer(DepthQuote dobOffer) {
        throw new RuntimeException("dob quotes are calculated, not added");
    }
    
    public void setBestBidQuote(String bestBidQuote) {
        throw new RuntimeException("Best Bid quotes are calculated, not set");
    }

    public void setBestOfferQuote(String bestOfferQuote) {
        throw new RuntimeException("Best Offer quotes are calculated, not set");
    }
    
    /**
     * Sets bestBidUpdated and the timestamp only when the value actually changes, while
     * tickSensitive is fed on every call. The reference item argument is not read here.
     */
    public void setBestBidQuote(String bestBidQuote, GuiReferenceDataItem bestReferenceItem) {    
        if (!areValuesEqual(this.bestBidQuote, bestBidQuote)) {
            bestBidUpdated = true;
            lastBestBidUpdate = System.currentTimeMillis();
        } else {
            bestBidUpdated = false;
        }
        this.bestBidQuote = bestBidQuote;

        tickSensitive.updateBidQuote(bestBidQuote);
        updateBestOpenOrder();
    }
    
    public void setBestOfferQuote(String bestOfferQuote, GuiReferenceDataItem bestReferenceItem) {
        if (!areValuesEqual(this.bestOfferQuote, bestOfferQuote)) {
            bestOfferUpdated = true;
            lastBestOfferUpdate = System.currentTimeMillis();
        } else {
            bestOfferUpdated = false;
        }        
        this.bestOfferQuote = bestOfferQuote;

        tickSensitive.updateOfferQuote(bestOfferQuote);
        updateBestOpenOrder();
    }
    
    /**
     * Parses the string with Double.parseDouble, so an empty string throws, unlike formatQuote.
     * Output has one more fraction digit than the quote precision; precision 4 gives five fraction
     * digits.
     */
    public String formatVwapQuote(String quoteValueStr, int precision) {
        return formatVwapQuote(Double.parseDouble(quoteValueStr), precision);                
    }

    public String formatVwapQuote(double quoteValue,int precision) {
        // format is a shared field whose digit limits are overwritten on every call, so each
        // formatting call sets both limits before formatting.
        format.setMaximumFractionDigits(precision + 1);
        format.setMinimumFractionDigits(precision + 1);
        return format.format(quoteValue);                
    }
    
    public String formatQuote(String quote, int precision) {
        // Empty or null input yields an empty string instead of a parse error.
        if (quote == null || quote.isEmpty()) return "";
        String quoteStr = formatQuote(Double.parseDouble(quote), precision);
        return quoteStr;
    }

    public String formatQuote(double quoteValue, int precision) {
        format.setMaximumFractionDigits(precision);
        format.setMinimumFractionDigits(precision);
        return format.format(quoteValue);                
    }

    /**
     * Copies the last trade from the first MATCHING-venue quote in list order. With no MATCHING
     * quote the previous last price is kept.
     */
    private void updateLastPrice() {
        // check for last price
        for (MatchingGridQuote quote: this.quotes) {
            if (quote.getVenue() == EMSConstants.Venue.MATCHING) {
                this.setLastPrice(quote.getLastPrice());
                this.setLastTradeTimestamp(quote.getLastTradeTimestamp());
                break;
            }                
        }
    }

    /**
     * Without a MATCHING quote both prices become empty, but the last-update timestamps keep their
     * old values.
     */
    private void updateAggregatePrices() {
        MatchingGridQuote matchingQuote = getQuoteForVenue(EMSConstants.Venue.MATCHING);
        if (matchingQuote == null) {
            aggregateBidPrice = "";
            aggregateOfferPrice = "";
        } else {
            aggregateBidPrice = matchingQuote.getAggregateBidPrice();
            lastAggregateBidUpdate = matchingQuote.getLastAggregateBidUpdate();
            aggregateOfferPrice =  matchingQuote.getAggregateOfferPrice(); 
            lastAggregateOfferUpdate = matchingQuote.getLastAggregateOfferUpdate();
        }
    }

    public void setAggregateBidPrice(String aggregateBidPrice) {
        throw new RuntimeException("Do not set aggregate price directly");
    }

    public void setAggregateOfferPrice(String aggregateOfferPrice) {
        throw new RuntimeException("Do not set aggregate price directly");
    }

    /**
     * Without a MATCHING quote the market fields are left untouched. The getters below read the
     * MATCHING quote directly in any case.
     */
    private void updateMarketPrices() {
        MatchingGridQuote quote = getQuoteForVenue(EMSConstants.Venue.MATCHING);
        if (quote == null) {
            return;
        }
        this.setMarketBidQuote(quote.getMarketBidQuote());
        this.setMarketBidQuantity(quote.getMarketBidQuantity());
        this.setMarketBidQuantityIndicator(quote.getMarketBidQuantityIndicator());
        this.setMarketBidOrderCount(quote.getMarketBidOrderCount());
        this.setMarketOfferQuote(quote.getMarketOfferQuote());
        this.setMarketOfferQuantity(quote.getMarketOfferQuantity());
        this.setMarketOfferQuantityIndicator(quote.getMarketOfferQuantityIndicator());
        this.setMarketOfferOrderCount(quote.getMarketOfferOrderCount());
    }    
    
    /**
     * The timestamp moves only when the stored value changes, so repeating the same quote does not
     * count as an update.
     */
    public void setMarketBidQuote(String marketBidQuote) {
        if (!areValuesEqual(this.marketBidQuote, marketBidQuote)) {
            lastMarketBidUpdate = System.currentTimeMillis();    
        }
        this.marketBidQuote = marketBidQuote;        
    }    
    
    public void setMarketOfferQuote(String marketOfferQuote) {
        if (!areValuesEqual(this.marketOfferQuote, marketOfferQuote)) {
            lastMarketOfferUpdate = System.currentTimeMillis();    
        }
        this.marketOfferQuote = marketOfferQuote;
    }    
    
    public CdbQuote calculateVwap(long requestedSize, List<DepthQuote> depthQuotes) {
        int size = depthQuotes.size();
        if (size == 0) return null;
        double summOfWeightedPrices = 0;
        Venue avgVenue = depthQuotes.get(0).getVenue();
        GuiReferenceDataItem referenceItem = depthQuotes.get(0).getReferenceItem();
        for (int i = 0; i < size; i++) {            
            DepthQuote depthQuote = depthQuotes.get(i);
            // Levels with an empty quote string are skipped and add nothing to the weighted sum.
            if (depthQuote.getQuote().isEmpty()) continue;
            
            // Precision follows the finest reference item seen so far, using the same right-digits
            // and then ccy1-increment rule as the constructor.
            if (depthQuote.getReferenceItem().getRightDigits() > referenceItem.getRightDigits()
                    || (depthQuote.getReferenceItem().getRightDigits() == referenceItem.getRightDigits()
                            && depthQuote.getReferenceItem().getCcy1Inc() < referenceItem.getCcy1Inc())) {
                referenceItem = depthQuote.getReferenceItem();
            }
            
            int precision = referenceItem.getRightDigits();
            avgVenue = depthQuotes.get(i).getVenue();
            if (depthQuote.getCumulativeSize() >= requestedSize
                    || isAlwaysDisplayBestPriceCheck()) {                
                long amount = isAlwaysDisplayBestPriceCheck() ? depthQuote.getSize() : requestedSize; 
                double sumOfWP = summOfWeightedPrices;
                // The check is on the index, not the first non-empty level. Index 0 returns its
                // own price at plain precision, with no "+" and no averaging.
                if (i == 0) {
                    String price = formatQuote(depthQuote.getQuote(), precision);
                    CdbQuote cdbQuote = new CdbQuote(price, Long.toString(amount), price);                                        
                    cdbQuote.setVenue(avgVenue);
                    cdbQuote.setReferenceItem(referenceItem);
                    return cdbQuote;
                }
                // diff is the part of this level beyond the requested size, so only size minus
                // diff of this level enters the average.
                long diff = depthQuote.getCumulativeSize() - requestedSize;
                sumOfWP += (depthQuote.getSize() - diff) * Double.parseDouble(depthQuote.getQuote());
                String vwapPrice = formatVwapQuote(sumOfWP / requestedSize, precision);
                CdbQuote cdbQuote = new CdbQuote(vwapPrice, Long.toString(amount), vwapPrice);  
                cdbQuote.setQuantityIndicator("+");
                avgVenue = depthQuote.getVenue();
                cdbQuote.setVenue(avgVenue);
                cdbQuote.setReferenceItem(referenceItem);
                return cdbQuote;
            } 
            
            summOfWeightedPrices += depthQuote.getSize() * Double.parseDouble(depthQuote.getQuote());
        }        
        return null;
    }

    /**
     * Prefers the live MATCHING quote's value over the cached field, which is only a fallback.
     */
    public String getMarketBidQuote() {
        MatchingGridQuote quote = venue2Quote.get(EMSConstants.Venue.MATCHING);
        if (quote != null) return quote.getMarketBidQuote();
        return marketBidQuote;
    }

    public String getMarketOfferQuote() {
        MatchingGridQuote quote = venue2Quote.get(EMSConstants.Venue.MATCHING);
        if (quote != null) return quote.getMarketOfferQuote();
        return marketOfferQuote;
    }

    /**
     * Returns an empty string when there is no MATCHING quote.
     */
    public String getPaidGiven() {
        MatchingGridQuote quote = venue2Quote.get(EMSConstants.Venue.MATCHING);
        if (quote != null) return quote.getPaidGiven();
        return "";
    }
    
    /**
     * Slot 0 is the bid and slot 1 the offer. The displayed quantity is whole millions by integer
     * division, so 2,500,000 shows as "2", while the full quantity keeps the raw size.
     */
    private void updateBestBidOffer(DepthQuote[] bbo) {
        if (bbo[0] != null) {                
            DepthQuote bestBid = bbo[0];
            this.bestBidReferenceItem = bestBid.getReferenceItem();
            this.setBestBidQuantity(Long.toString(bestBid.getSize() / 1000000));
            this.bestBidFullQuantity = String.valueOf(bestBid.getSize());
            this.setBestBidQuote(bestBid.getQuote(), bestBidReferenceItem);
            this.setBestBidQuantityIndicator(bestBid.getQuantityIndicator());
            this.bestBidVenue = bestBid.getVenue();
            this.bestBidProvider = bestBid.getProvider();
        } else {
            // Clearing writes the field directly, so tickSensitive and bestBidUpdated are not
            // touched and the reference item keeps its old value.
            bestBidQuote = "";
            bestBidQuantity = "";
            bestBidFullQuantity = "";
            bestBidProvider = "";
            bestBidVenue = Venue.NONE;
        }
        if (bbo[1] != null) {
            DepthQuote bestOffer = bbo[1];
            this.bestOfferReferenceItem = bestOffer.getReferenceItem();
            this.setBestOfferQuantity(Long.toString(bestOffer.getSize() / 1000000));
            this.bestOfferFullQuantity = String.valueOf(bestOffer.getSize());
            this.setBestOfferQuote(bestOffer.getQuote(), bestOfferReferenceItem);
            this.setBestOfferQuantityIndicator(bestOffer.getQuantityIndicator());
            this.bestOfferVenue = bestOffer.getVenue();
            this.bestOfferProvider = bestOffer.getProvider();
        } else {
            bestOfferQuote = "";
            bestOfferQuantity = "";
            bestOfferFullQuantity = "";
            bestOfferProvider = "";
            bestOfferVenue = Venue.NONE;
        }
        updateBestOpenOrder();
    }

    public DepthQuote[] calculateBbo(Venue venue) {
        return calculateBbo(this.getVenues(venue), false);        
    }
    
    public DepthQuote[] calculateBbo(Set<EMSConstants.Venue> selectedVenues) {
        return calculateBbo(selectedVenues, false);        
    }
    
    public DepthQuote[] calculateBbo(Set<EMSConstants.Venue> selectedVenues, 
            ArrayList<DepthQuote> resultDobBids,
            ArrayList<DepthQuote> resultDobOffers,
            boolean isTerm) {
        return calculateBbo(selectedVenues, false, resultDobBids, resultDobOffers, isTerm);        
    }
    
    /**
     * Builds the book for defaultVenue. This is the only caller here that passes updateDob as
     * true, so only it refreshes dobBids/dobOffers and pushes ECN prices into the Bankstream
     * quote.
     */
    public void calculateBbo() {  
        DepthQuote[] bbo = calculateBbo(getVenues(this.defaultVenue), true);
        updateBestBidOffer(bbo);
    }

    /**
     * Merges adjacent depth quotes with the same price, adding up their sizes
     * and keeping the vwap price of the first one.
     */
    protected ArrayList<DepthQuote> collapseQuotes(ArrayList<DepthQuote> sortedQuotes) {
        // Prices are compared with exact double equality, and each merge uses only the level just
        // before. Levels with the same price and the same venue are merged only for ACC.
        ArrayList<DepthQuote> collapsedQuotes = new ArrayList<DepthQuote>();
        DepthQuote lastQuote = null;
        if (sortedQuotes.size() == 0) return collapsedQuotes;
        if (sortedQuotes.size() == 1) {
            collapsedQuotes.add(sortedQuotes.get(0));
            return collapsedQuotes;
        }
        // merge venues if prices are the same            
        for (int i = 0; i < sortedQuotes.size(); i++) { 
            if (i == 0) {
                lastQuote = sortedQuotes.get(i);                
            } else {
                DepthQuote currentQuote = sortedQuotes.get(i);
                if (lastQuote.getQuoteValue() == currentQuote.getQuoteValue()) {
                    GuiReferenceDataItem multiReferenceItem = lastQuote.getReferenceItem();
                    Venue lastVenue = lastQuote.getVenue();
                    // Different venues at one price become a single MULTI level with the finer
                    // reference item. Its cumulative size is the last cumulative size plus the
                    // current size, which equals the current level's cumulative size after
                    // calculateCummulativeSizeAndVwap.
                    if (currentQuote.getVenue() != lastQuote.getVenue()) {
                        lastVenue = Venue.MULTI;                                            
                        if (currentQuote.getReferenceItem().getRightDigits() > 
                            lastQuote.getReferenceItem().getRightDigits()
                            || (currentQuote.getReferenceItem().getRightDigits() == 
                                    lastQuote.getReferenceItem().getRightDigits()
                                    && currentQuote.getReferenceItem().getCcy1Inc() <
                                    lastQuote.getReferenceItem().getCcy1Inc()) ) {
                            multiReferenceItem = currentQuote.getReferenceItem();
                        }
                    
                        String vwapPrice = lastQuote.getVwapPrice();
                        long cummulativeSize = lastQuote.getCumulativeSize() + currentQuote.getSize();
                        boolean lastOwner = lastQuote.isOwner();
                        lastQuote = new DepthQuote(cummulativeSize, 
                                formatQuote(lastQuote.getQuote(), 
                                multiReferenceItem.getRightDigits()),   
                                lastQuote.getSize() + currentQuote.getSize(),
                                 "", "", lastVenue, multiReferenceItem);
                        lastQuote.setVwapPrice(vwapPrice);
                        lastQuote.setOwner(currentQuote.isOwner() || lastOwner);
                        if (lastVenue == EMSConstants.Venue.MULTI) {
                            lastQuote.setProvider("MULTI");
                        }
                    } else if (currentQuote.getVenue() == EMSConstants.Venue.ACC
                            && lastQuote.getVenue() == EMSConstants.Venue.ACC) {
                        lastVenue = EMSConstants.Venue.ACC;
                        multiReferenceItem = currentQuote.getReferenceItem();                    
                        String vwapPrice = lastQuote.getVwapPrice();
                        boolean lastOwner = lastQuote.isOwner();
                        lastQuote = new DepthQuote(lastQuote.getCumulativeSize() + currentQuote.getSize(),
                                formatQuote(lastQuote.getQuote(), 
                                multiReferenceItem.getRightDigits()),   
                                lastQuote.getSize() + currentQuote.getSize(),
                                "", "", lastVenue, multiReferenceItem);
                        lastQuote.setVwapPrice(vwapPrice);
                        lastQuote.setOwner(currentQuote.isOwner() || lastOwner);
                        lastQuote.setProvider("ORBK");
                    } else {
                        collapsedQuotes.add(lastQuote);
                        lastQuote = currentQuote;
                    }
                } else {             
                    
                    // This relabels the input object itself. Callers pass clones, so the
                    // underlying quotes' levels are not changed.
                    if (lastQuote.getVenue() != currentQuote.getVenue()) {
                        currentQuote.setProvider("MULTI");
                        currentQuote.setVenue(EMSConstants.Venue.MULTI);
                    }
                    collapsedQuotes.add(lastQuote);
                    lastQuote = currentQuote;                        
                }                            
            }
        }
        collapsedQuotes.add(lastQuote);
        return collapsedQuotes;
    }

    protected void calculateCummulativeSizeAndVwap(ArrayList<DepthQuote> quotes) {
        long totalSize = 0;
        double vwapPrice = 0;
        double sumOfWeightedPrices = 0;
        for (DepthQuote depthQuote: quotes) {
            totalSize += depthQuote.getSize();
            sumOfWeightedPrices += depthQuote.getSize() * depthQuote.getQuoteValue();
            vwapPrice = sumOfWeightedPrices / totalSize;                
            depthQuote.setVwapPrice(formatVwapQuote(vwapPrice, depthQuote.getReferenceItem().getRightDigits()));
            depthQuote.setCumulativeSize(totalSize);
        }
    }    

    /**
     * Term mode is chosen when selectedBaseOrTerm equals "TERM".
     */
    public DepthQuote[] calculateBbo(Set<Venue> selectedVenues, boolean updateDob) {
        return calculateBbo(selectedVenues, updateDob, null, null, 
                selectedBaseOrTerm.equals("TERM")); 
    }

    public DepthQuote[] calculateBbo(Set<Venue> selectedVenues,
            boolean updateDob, 
            ArrayList<DepthQuote> resultDobBids, 
            ArrayList<DepthQuote> resultDobOffers,
            boolean isTerm) {
        // Holds two slots (bid, offer). Some branches replace it with four slots, where slots 2
        // and 3 carry the ECN-side quotes.
        DepthQuote[] result = new DepthQuote[2];
        ArrayList<DepthQuote> allBids = new ArrayList<DepthQuote>();
        ArrayList<DepthQuote> allOffers = new ArrayList<DepthQuote>();
        // ECN, AGGREGATE and SMART are pseudo-venues meaning every non-QF venue, so the per-level
        // venue filter is skipped for them.
        boolean isEcnVenue = selectedVenues.contains(Venue.ECN) 
                || selectedVenues.contains(Venue.AGGREGATE) || selectedVenues.contains(Venue.SMART);
        for (MatchingGridQuote quote: quotes) {
            for (DepthQuote dob: quote.getDobBids()) {
                // Depth from the QF quote is never merged here; QF enters only through the
                // Bankstream branch below.
                if (quote.getVenue() == EMSConstants.Venue.QF) continue;
                if (!isEcnVenue && !selectedVenues.contains(dob.getVenue())) continue;
                // Cloning matters because sorting, cumulative sizing and collapsing overwrite
                // VWAP, cumulative size, venue and provider on the levels.
                DepthQuote depthQuote = dob.clone();
                allBids.add(depthQuote);
            }            
            for (DepthQuote dob: quote.getDobOffers()) {
                if (quote.getVenue() == EMSConstants.Venue.QF) continue;
                if (!isEcnVenue && !selectedVenues.contains(dob.getVenue())) continue;                
                DepthQuote depthQuote = dob.clone();
                allOffers.add(depthQuote);
            }            
        }

        Collections.sort(allBids, bidsComparator);
        Collections.sort(allOffers, offersComparator);
        // Cumulative sizes must be computed after sorting and before collapsing, because
        // collapseQuotes reads them when merging.
        calculateCummulativeSizeAndVwap(allBids);
        calculateCummulativeSizeAndVwap(allOffers);        
        ArrayList<DepthQuote> collapsedBids = collapseQuotes(allBids);
        ArrayList<DepthQuote> collapsedOffers = collapseQuotes(allOffers);        
        
        // Caller lists get the base-currency collapsed book, filled before the term conversion
        // below.
        if (resultDobBids != null) {
            resultDobBids.clear();
            resultDobBids.addAll(collapsedBids);
        }
        if (resultDobOffers != null) {
            resultDobOffers.clear();
            resultDobOffers.addAll(collapsedOffers);
        }

        // Refreshes the inherited dobBids/dobOffers, dropping any level whose venue is QF.
        if (updateDob) {                        
            dobBids.clear();            
            for (DepthQuote dobQuote : collapsedBids) {
                if (dobQuote.getVenue() == EMSConstants.Venue.QF) {
                    continue;
                }
                dobBids.add(dobQuote);
            }

            dobOffers.clear();            
            for (DepthQuote dobQuote : collapsedOffers) {
                if (dobQuote.getVenue() == EMSConstants.Venue.QF) {
                    continue;
                }
                dobOffers.add(dobQuote);
            }
        }
        
        // In term mode ACC levels are converted to term amounts by multiplying by price; 1,000,000
        // at 1.25 becomes 1,250,000. All levels are then re-sorted, re-totalled and re-collapsed,
        // so the vwap and best prices below use term sizes.
        if (isTerm) {
            ArrayList<DepthQuote> allTermBids = new ArrayList<DepthQuote>();
            ArrayList<DepthQuote> allTermOffers = new ArrayList<DepthQuote>();
            for (DepthQuote depthQuote: allBids) {
                if (depthQuote.getVenue() == EMSConstants.Venue.ACC) {
                    DepthQuote tmpDob = depthQuote.clone();
                    tmpDob.setSize((long) (depthQuote.getSize() * depthQuote.getQuoteValue()));
                    tmpDob.setCumulativeSize((long) (depthQuote.getCumulativeSize() * depthQuote.getQuoteValue()));
                    allTermBids.add(tmpDob);
                } else {
                    allTermBids.add(depthQuote);
                }
            }
            for (DepthQuote depthQuote: allOffers) {
                if (depthQuote.getVenue() == EMSConstants.Venue.ACC) {
                    DepthQuote tmpDob = depthQuote.clone();
                    tmpDob.setSize((long) (depthQuote.getSize() * depthQuote.getQuoteValue()));
                    tmpDob.setCumulativeSize((long) (depthQuote.getCumulativeSize() * depthQuote.getQuoteValue()));
                    allTermOffers.add(tmpDob);
                } else {
                    allTermOffers.add(depthQuote);
                }
            }            
            Collections.sort(allTermBids, bidsComparator);
            Collections.sort(allTermOffers, offersComparator);
            calculateCummulativeSizeAndVwap(allTermBids);
            calculateCummulativeSizeAndVwap(allTermOffers); 
            collapsedBids = collapseQuotes(allTermBids);
            collapsedOffers = collapseQuotes(allTermOffers);            
        }
        
        // Bankstream (QF) selected: calculate the BBOs through the Bankstream quote
        BankstreamSpotQuote bankstreamQuote = (BankstreamSpotQuote)getBankstreamQuote();
        if (selectedVenues.contains(EMSConstants.Venue.QF)) {
            // When QF is the only venue, the result comes from the Bankstream quote alone. With
            // updateDob its ECN best is cleared; otherwise slots 2 and 3 are built from null.
            if (selectedVenues.size() == 1) {
                bankstreamQuote = (BankstreamSpotQuote)getBankstreamQuote();
                if (bankstreamQuote != null) {
                    result = bankstreamQuote.calculateBbo(false);
                    if (updateDob) {
                        bankstreamQuote.setEcnBestBidOffer(null, null);
                    } else {
                        DepthQuote[] resultNoUpdate = new DepthQuote[4];
                        resultNoUpdate[0] = result[0];
                        resultNoUpdate[1] = result[1];
                        resultNoUpdate[2] = bankstreamQuote.createDepthQuoteFromCdb(null);
                        resultNoUpdate[3] = bankstreamQuote.createDepthQuoteFromCdb(null);
                        return resultNoUpdate;
                    }
                    return result;
                } else {
                    return new DepthQuote[2];
                }
            }
            
            // calculate BBOs for all other venues and update the bankstream quote with
            // the results from other venues

            if (bankstreamQuote != null) {

                // Long.parseLong throws NumberFormatException if the Bankstream deal size is not a
                // plain integer.
                long size = Long.parseLong(bankstreamQuote.getSelectedDealSize());
                CdbQuote bestBidEcn = calculateVwap(size, collapsedBids);
                CdbQuote bestOfferEcn = calculateVwap(size, collapsedOffers);                            
                // With updateDob the Bankstream quote stores the ECN best and the result is read
                // back from it. Otherwise its combined BBO is computed without storing, and the
                // ECN quotes are also returned in slots 2 and 3.
                if (updateDob) {
                    bankstreamQuote.setEcnBestBidOffer(bestBidEcn, bestOfferEcn);            
                    result[0] = bankstreamQuote.getBestBidDepthQuote();
                    result[1] = bankstreamQuote.getBestOfferDepthQuote();
                } else {               
                    DepthQuote[] bbo = 
                            bankstreamQuote.calculateBbo(bestBidEcn, bestOfferEcn);
                    result = new DepthQuote[4];
                    result[0] = bbo[0];
                    result[1] = bbo[1];
                    result[2] = bankstreamQuote.createDepthQuoteFromCdb(bestBidEcn);
                    result[3] = bankstreamQuote.createDepthQuoteFromCdb(bestOfferEcn);
                }
                return result;
            } else {
                return new DepthQuote[2];
            }
        } else {
            // QF not selected: best bid/offer from the ECN depth at the
            // Bankstream deal size, if a Bankstream quote exists
            
            if (bankstreamQuote != null && venue2Quote.containsKey(EMSConstants.Venue.QF)) {                
                result = new DepthQuote[4];
                long size = Long.parseLong(bankstreamQuote.getSelectedDealSize());
                CdbQuote bestBidEcn = calculateVwap(size, collapsedBids);
                if (bestBidEcn != null) {   
                    // With the always-display-best-price check on, the size is parsed from the
                    // VWAP result's cumulative size instead of using the deal size.
                    long calcSize = isAlwaysDisplayBestPriceCheck()
                        ? Long.parseLong(bestBidEcn.getCumulativeSize()) : size;
                    DepthQuote bestBidQuote = new DepthQuote(calcSize, 
                        bestBidEcn.getVwapQuote(), calcSize, 
                            bestBidEcn.getVenue().toString(), "", bestBidEcn.getVwapQuote());
                    bestBidQuote.setReferenceItem(bestBidEcn.getReferenceItem());                    
                    bestBidQuote.setVenue(bestBidEcn.getVenue());
                    // A "+" indicator is set only when calculateVwap averaged beyond the first
                    // level, and such a provider gets a trailing "*".
                    if (bestBidEcn.getQuantityIndicator().equals("+")) {
                        bestBidQuote.setProvider(bestBidEcn.getVenue().getEcnName() + "*");
                    } else {
                        bestBidQuote.setProvider(bestBidEcn.getVenue().getEcnName());
                    }
                    result[0] = bestBidQuote;
                    result[2] = bestBidQuote;
                }
                CdbQuote bestOfferEcn = calculateVwap(size, collapsedOffers);
                if (bestOfferEcn != null) {    
                    long calcSize = isAlwaysDisplayBestPriceCheck()
                        ? Long.parseLong(bestOfferEcn.getCumulativeSize()) : size;
                    DepthQuote bestOfferQuote = new DepthQuote(calcSize, 
                        bestOfferEcn.getVwapQuote(), calcSize, 
                            bestOfferEcn.getVenue().toString(), "", bestOfferEcn.getVwapQuote());
                    bestOfferQuote.setVenue(bestOfferEcn.getVenue());
                    bestOfferQuote.setReferenceItem(bestOfferEcn.getReferenceItem());                  
                    if (bestOfferEcn.getQuantityIndicator().equals("+")) {
                        bestOfferQuote.setProvider(bestOfferEcn.getVenue().getEcnName() + "*");
                    } else {
                        bestOfferQuote.setProvider(bestOfferEcn.getVenue().getEcnName());
                    }
                    result[1] = bestOfferQuote;
                    result[3] = bestOfferQuote;
                }
            } else {
                // Without a Bankstream quote the top collapsed level of each side is the best, and
                // an empty side leaves its slot null.
                if (collapsedBids.size() > 0) {
                    result[0] = collapsedBids.get(0);
                }
                if (collapsedOffers.size() > 0) {
                    result[1] = collapsedOffers.get(0);
                }
            }
        }
        return result;
    }
    
    /**
     * Subscribes each underlying quote.
     */
    public void subscribeImpl() {
        for (MatchingGridQuote quote: quotes) {
            quote.subscribe();
        }
    }

    /**
     * Also removes the grid listener, so events stop arriving until a new composite is built.
     */
    protected boolean unsubscribeImpl() {
        for (MatchingGridQuote quote: quotes) {
            quote.unsubscribe();
        }        
        MatchingGridModel.getInstance().removeListener(quoteListener);
        return true;
    }
    
    /**
     * The composite builds no order entry window of its own and returns null.
     */
    public OrderEntryWindow createOrderEntryWindow() {
        return null;
    }


    /**
     * Sorts ten random bids and offers, with an empty quote at index 5, and prints both columns to
     * standard error to show how the two comparators order them.
     */
    public static void main(String[] args) {
        SecureRandom rand = new SecureRandom();
        ArrayList<DepthQuote> allBids = new ArrayList<DepthQuote>();
        ArrayList<DepthQuote> allOffers = new ArrayList<DepthQuote>();

        for (int i = 0; i < 10; i++) {
            DepthQuote bid = new DepthQuote(100L, Integer.toString(rand.nextInt(100)), null);
            DepthQuote offer = new DepthQuote(100L, Integer.toString(rand.nextInt(100)), null);
            if (i == 5) {
                bid.setQuote("");
                offer.setQuote("");
            }
            allBids.add(bid);
            allOffers.add(offer);
        }        
        Collections.sort(allBids, bidsComparator);
        Collections.sort(allOffers, offersComparator);
        System.err.println("BID\tOFFER");
        for (int i = 0; i < 10; i++) {
            System.err.println(allBids.get(i).getQuote() + "\t" + allOffers.get(i).getQuote());            
        }
    }

    /**
     * Reflects the composite best bid as fed through setBestBidQuote.
     */
    public boolean isBidUpTick() {
        return tickSensitive.isBidUpTick();
    }

    public boolean isOfferUpTick() {
        return tickSensitive.isOfferUpTick();
    }
    
    /**
     * Pseudo-venues use the composite tick. A concrete venue uses its quote's tick only if that
     * quote is TickSensitive; a missing or non-TickSensitive quote returns false.
     */
    public boolean isBidUpTick(EMSConstants.Venue venue) {
        if (venue == EMSConstants.Venue.AGGREGATE || venue == EMSConstants.Venue.ECN
                || venue == EMSConstants.Venue.SMART) {
            return isBidUpTick();
        }
        MatchingGridQuote venueQuote = venue2Quote.get(venue);
        if (venueQuote != null && venueQuote instanceof TickSensitive) {
            return ((TickSensitive)venueQuote).isBidUpTick();
        }
        return false;
    }

    public boolean isOfferUpTick(EMSConstants.Venue venue) {
        if (venue == EMSConstants.Venue.AGGREGATE || venue == EMSConstants.Venue.ECN
                || venue == EMSConstants.Venue.SMART) {
            return isOfferUpTick();
        }
        MatchingGridQuote venueQuote = venue2Quote.get(venue);
        if (venueQuote != null && venueQuote instanceof TickSensitive) {
            return ((TickSensitive)venueQuote).isOfferUpTick();
        }
        return false;
    }
    
    /**
     * The MATCHING quote's reference item when present, otherwise the composite's finest item
     * chosen in the constructor.
     */
    public GuiReferenceDataItem getAggregateReferenceDataItem() {
        MatchingGridQuote matchingQuote = getQuoteForVenue(EMSConstants.Venue.MATCHING);
        if (matchingQuote == null) {
           return referenceItem;
        } else {
            return matchingQuote.getReferenceItem();
        }
    }
}
