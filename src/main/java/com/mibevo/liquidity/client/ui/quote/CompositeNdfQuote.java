/*
 * Merges several per-venue matching-grid quotes for one instrument into a single quote. The
 * constructor looks up each member quote named by the composite id, picks the most precise
 * reference data and registers a weakly held listener with the grid model. Whenever a member quote
 * changes, the best bid and offer are rebuilt. Every non-QF depth-of-book level is pooled, sorted,
 * given a running size and VWAP, and equal prices are collapsed. The best bid and offer are then
 * either the top levels or a blend with the QF quote at its selected deal size, and the result is
 * pushed back through the model. Subscribe, unsubscribe and size refreshes are forwarded to every
 * member quote.
 */
package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.ui.misc.functional.UserDefinedFieldsUtils;
import com.mibevo.ems.ui.misc.orderentry.OrderEntryWindow;
import com.mibevo.ems.ui.preferences.GuiEmsCcyPair;
import com.mibevo.ems.ui.preferences.GuiEmsWorkspace;
import com.mibevo.ems.util.EMSConstants.Venue;
import com.mibevo.liquidity.client.ui.matchgrid.DepthQuote;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridEvent;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridEventListener;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridModel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;
import com.mibevo.liquidity.client.ui.montage.CdbQuote;
import com.mibevo.liquidity.client.ui.montage.SefDefinedField;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * The class is itself the grid listener, so events that the weak listener forwards land in
 * actionPerformed below.
 */
public class CompositeNdfQuote extends NdfQuote implements CompositeQuote, MatchingGridEventListener {

    /**
     * Member quotes in constructor order; this order decides which member wins in updateLastPrice
     * and updateAggregatePrices, and it is the only set that actionPerformed reacts to.
     */
    ArrayList<MatchingGridQuote> quotes = new ArrayList<>();

    /**
     * One member per venue; a later member with the same venue replaces the earlier entry here but
     * stays in the list. The key set of this map is what getVenues reports.
     */
    Map<Venue, MatchingGridQuote> venue2Quote = new HashMap<>();
    protected ArrayList<DepthQuote> bboDobBids = new ArrayList<DepthQuote>();
    protected ArrayList<DepthQuote> bboDobOffers = new ArrayList<DepthQuote>();

    /**
     * The model is given this wrapper rather than the composite itself, so the model holds the
     * composite only weakly. Once the composite has been collected, the next event that reaches
     * the wrapper unregisters it.
     */
    static class WeakRefereneceListener implements MatchingGridEventListener {
        WeakReference<CompositeNdfQuote> referent;

        public WeakRefereneceListener(CompositeNdfQuote quote) {
            this.referent = new WeakReference<>(quote);
        }

        @Override public void actionPerformed(MatchingGridEvent event) {
            CompositeNdfQuote quote = this.referent.get();
            if (quote != null) {
                quote.actionPerformed(event);
            } else {
                MatchingGridModel.getInstance().removeListener(this);
            }
        }
    }

    /**
     * Created during field initialisation and registered only at the end of the constructor;
     * finalize queues its removal.
     */
    WeakRefereneceListener quoteListener = new WeakRefereneceListener(this);

    /**
     * Sorts bids from highest to lowest parsed price and puts levels with an empty quote last. For
     * example, "1.5", "" and "1.7" become 1.7, 1.5, "". A non-numeric, non-empty quote throws
     * NumberFormatException from parseDouble.
     */
    public static Comparator<DepthQuote> bidsComparator = new Comparator<DepthQuote>() {
        public int compare(DepthQuote lhs, DepthQuote rhs) {

            if (lhs.getQuote().isEmpty() && rhs.getQuote().isEmpty())
                return 0;
            if (lhs.getQuote().isEmpty())
                return 1;
            if (rhs.getQuote().isEmpty())
                return -1;

            Double lhsQuote = Double.parseDouble(lhs.getQuote());
            Double rhsQuote = Double.parseDouble(rhs.getQuote());

            return rhsQuote.compareTo(lhsQuote);
        }
    };

    /**
     * Same rules as the bid comparator, but in ascending order, so the lowest offer comes first
     * and empty levels still sink to the end.
     */
    public static Comparator<DepthQuote> offersComparator = new Comparator<DepthQuote>() {
        public int compare(DepthQuote lhs, DepthQuote rhs) {
            if (lhs.getQuote().isEmpty() && rhs.getQuote().isEmpty())
                return 0;
            if (lhs.getQuote().isEmpty())
                return 1;
            if (rhs.getQuote().isEmpty())
                return -1;

            Double lhsQuote = Double.parseDouble(lhs.getQuote());
            Double rhsQuote = Double.parseDouble(rhs.getQuote());

            return lhsQuote.compareTo(rhsQuote);
        }
    };

    /**
     * finalize runs on the JVM's finalizer thread, so the removal is queued on the Swing event
     * thread. The listener is copied into a final local so that the task captures only that
     * object.
     */
    @Override protected void finalize() throws Throwable {
        final WeakRefereneceListener finalQuoteListener = quoteListener;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MatchingGridModel.getInstance().removeListener(finalQuoteListener);
            }
        });

        super.finalize();
    }

    /**
     * Precondition: the model must already hold a quote for every id; otherwise getReferenceItem
     * is called on null. The chosen reference item has the most right digits, and ties go to the
     * smaller ccy1Inc. For example, 4 digits against 5 digits picks the 5-digit item.
     */
    public CompositeNdfQuote(QuoteIdComposite quoteId) {
        super(quoteId);
        venue = Venue.MULTI;

        for (QuoteId id : quoteId.getQuoteIds()) {
            MatchingGridQuote quote = MatchingGridModel.getInstance().getQuote(id);
            // The first member seeds the choice; each later member replaces it only if it is
            // strictly more precise, or equally precise with a smaller increment.
            if (referenceItem == null)
                referenceItem = quote.getReferenceItem();
            else if (quote.getReferenceItem().getRightDigits() > referenceItem.getRightDigits() ||
                    (quote.getReferenceItem().getRightDigits() == referenceItem.getRightDigits() && quote.getReferenceItem().getCcy1Inc() < referenceItem.getCcy1Inc()))
                referenceItem = quote.getReferenceItem();

            // Find row with greatest precision for ecn
            if (quote.getVenue() != Venue.QF) {
                // Same precision rule, but over the non-QF members only, so the ECN reference item
                // is never taken from the QF quote.
                if (ecnReferenceItem == null)
                    ecnReferenceItem = quote.getReferenceItem();
                else if (quote.getReferenceItem().getRightDigits() > ecnReferenceItem.getRightDigits() ||
                        (quote.getReferenceItem().getRightDigits() == ecnReferenceItem.getRightDigits() && quote.getReferenceItem().getCcy1Inc() < ecnReferenceItem.getCcy1Inc()))
                    ecnReferenceItem = quote.getReferenceItem();
            }
            quotes.add(quote);
            venue2Quote.put(quote.getVenue(), quote);
        }

        // Must run after the loop, because initialize reads the QF member through venue2Quote.
        initialize();

        // Registered last so that no event reaches a half-built composite.
        MatchingGridModel.getInstance().addListener(quoteListener);
    }

    /**
     * Deal size and base/term are copied from the QF member when one exists; otherwise the
     * defaults are used, and the base/term default is applied only when dpsItem is set. The best
     * venues start as MULTI, the value the constructor gave venue before calling this.
     */
    @Override protected void initialize() {
        refreshAllSizes();

        if (getBankstreamQuote() != null) {
            BankstreamNdfQuote bsQuote = (BankstreamNdfQuote)getBankstreamQuote();
            selectedDealSize = bsQuote.getSelectedDealSize();
            setSelectedBaseOrTerm(bsQuote.getBaseOrTerm());
        }
        else {
            selectedDealSize = defaultDealSize;
            if (dpsItem != null)
                setSelectedBaseOrTerm(defaultDealtCcy);
        }

        sefDefinedField = new SefDefinedField();
        sefDefinedField.setDefaultSef(this);
        userDefinedFields = UserDefinedFieldsUtils.createUserDefinedFields();
        bestBidVenue = venue;
        bestOfferVenue = venue;
    }

    /**
     * QF and any unlisted view give a one-element set, even when no member has that venue. ECN
     * gives every member venue except QF.
     */
    @Override public Set<Venue> getVenues(Venue selectedView) {
        Set<Venue> venues = new HashSet<Venue>();

        switch (selectedView) {
            case QF:
                venues.add(Venue.QF);
                break;
            case ECN:
                for (Venue v : venue2Quote.keySet()) {
                    if (v != Venue.QF) venues.add(v);
                }
                break;
            case SMART:
            case AGGREGATE:
                // Returns the map's live key-set view rather than a copy. Adding to it throws, and
                // removing from it removes the member from venue2Quote.
                venues = venue2Quote.keySet();
                break;
            default:
                venues.add(selectedView);
                break;
        }

        return venues;
    }

    @Override public Set<Venue> getVenues() {
        return venue2Quote.keySet();
    }

    @Override public MatchingGridQuote getQuoteForVenue(Venue venue) {
        return venue2Quote.get(venue);
    }

    /**
     * The QF member, or null when no member is on QF; calculateBbo casts this to the QF quote
     * subtype.
     */
    @Override public MatchingGridQuote getBankstreamQuote() {
        MatchingGridQuote bankstreamQuote = venue2Quote.get(Venue.QF);
        if (bankstreamQuote == null) return null;

        return bankstreamQuote;
    }

    /**
     * Paid/given comes only from the MATCHING member; without one it is the empty string.
     */
    @Override public String getPaidGiven() {
        MatchingGridQuote quote = venue2Quote.get(Venue.MATCHING);
        if (quote != null) return quote.getPaidGiven();

        return "";
    }

    /**
     * Events for quotes outside this composite are ignored. calculateBbo runs first, so the
     * best-price setters have finished before the remaining derived fields are copied and
     * listeners are told that this composite changed.
     */
    @Override public void actionPerformed(MatchingGridEvent event) {
        if (quotes.contains(event.getGridQuote())) {
            calculateBbo();
            updateLastPrice();
            updateAggregatePrices();
            updateMarketPrices();
            updateBestOpenOrder();

            MatchingGridModel.getInstance().fireUpdate(this);
        }
    }

    @Override public void refreshAllSizes(GuiEmsWorkspace workspace) {
        refreshAllSizes(workspace, null);
    }

    /**
     * The composite's own sizes are refreshed first, then each member's with the same workspace
     * and currency pair.
     */
    @Override public void refreshAllSizes(GuiEmsWorkspace workspace, GuiEmsCcyPair ccyPair) {
        super.refreshAllSizes(workspace, ccyPair);

        for (MatchingGridQuote quote : quotes) {
            quote.refreshAllSizes(workspace, ccyPair);
        }
    }

    /**
     * Depth levels are rebuilt from the members in calculateBbo, so adding them directly is
     * refused with a RuntimeException.
     */
    @Override public void addDobBid(DepthQuote dobOffer) {
        throw new RuntimeException("dob quotes are calculated, not added");
    }

    @Override public void addDobOffer(DepthQuote dobOffer) {
        throw new RuntimeException("dob quotes are calculated, not added");
    }

    /**
     * The single-argument setters are refused; updateBestBidOffer uses the two-argument overloads
     * below instead.
     */
    @Override public void setBestBidQuote(String bestBidQuote) {
        throw new RuntimeException("Best Bid quotes are calculated, not set");
    }

    @Override public void setBestOfferQuote(String bestOfferQuote) {
        throw new RuntimeException("Best Offer quotes are calculated, not set");
    }

    /**
     * The updated flag and timestamp change only when the new value differs from the stored one;
     * an unchanged value clears the flag. The best open order is then recomputed.
     */
    public void setBestBidQuote(String bestBidQuote, GuiReferenceDataItem bestReferenceItem) {
        if (!areValuesEqual(this.bestBidQuote, bestBidQuote)) {
            bestBidUpdated = true;
            lastBestBidUpdate = System.currentTimeMillis();
        } else bestBidUpdated = false;

        this.bestBidQuote = bestBidQuote;
        updateBestOpenOrder();
    }

    public void setBestOfferQuote(String bestOfferQuote, GuiReferenceDataItem bestReferenceItem) {
        if (!areValuesEqual(this.bestOfferQuote, bestOfferQuote)) {
            bestOfferUpdated = true;
            lastBestOfferUpdate = System.currentTimeMillis();
        } else bestOfferUpdated = false;

        this.bestOfferQuote = bestOfferQuote;
        updateBestOpenOrder();
    }

    /**
     * VWAP text gets one fraction digit more than the quote precision; for example, precision 4
     * formats 1.234567 with five digits.
     */
    public String formatVwapQuote(String quoteValueStr, int precision) {
        return formatVwapQuote(Double.parseDouble(quoteValueStr), precision);
    }

    /**
     * Both formatting pairs reset the digit counts of the shared format on every call, so each
     * result depends only on the precision passed in.
     */
    public String formatVwapQuote(double quoteValue, int precision) {
        format.setMaximumFractionDigits(precision + 1);
        format.setMinimumFractionDigits(precision + 1);

        return format.format(quoteValue);
    }

    /**
     * A null or empty quote gives the empty string instead of a parse error.
     */
    public String formatQuote(String quote, int precision) {
        if (quote == null || quote.isEmpty())
            return "";
        String quoteStr = formatQuote(Double.parseDouble(quote), precision);
        return quoteStr;
    }

    public String formatQuote(double quoteValue, int precision) {
        format.setMaximumFractionDigits(precision);
        format.setMinimumFractionDigits(precision);

        return format.format(quoteValue);
    }

    /**
     * The last price comes only from the first MATCHING member in the list; without one it is left
     * as it was.
     */
    private void updateLastPrice() {
        for (MatchingGridQuote quote : quotes) {
            if (quote.getVenue() == Venue.MATCHING) {
                setLastPrice(quote.getLastPrice());
                break;
            }
        }
    }

    /**
     * A member's aggregate price is copied when its last-update time is later than this quote's
     * own. The comparison is made for each member in list order.
     */
    private void updateAggregatePrices() {
        for (MatchingGridQuote quote : quotes) {
            if (getLastAggregateBidUpdate() < quote.getLastAggregateBidUpdate())
                setAggregateBidPrice(quote.getAggregateBidPrice());

            if (getLastAggregateOfferUpdate() < quote.getLastAggregateOfferUpdate())
                setAggregateOfferPrice(quote.getAggregateOfferPrice());
        }
    }

    /**
     * Market data comes only from the MATCHING member, and the method does nothing when there is
     * none.
     */
    private void updateMarketPrices() {
        MatchingGridQuote quote = getQuoteForVenue(Venue.MATCHING);
        if (quote == null)
            return;

            setMarketBidQuote(quote.getMarketBidQuote());
            setMarketBidQuantity(quote.getMarketBidQuantity());
            setMarketBidQuantityIndicator(quote.getMarketBidQuantityIndicator());
            setMarketBidOrderCount(quote.getMarketBidOrderCount());

            setMarketOfferQuote(quote.getMarketOfferQuote());
            setMarketOfferQuantity(quote.getMarketOfferQuantity());
            setMarketOfferQuantityIndicator(quote.getMarketOfferQuantityIndicator());
            setMarketOfferOrderCount(quote.getMarketOfferOrderCount());
    }

    /**
     * Returns the first non-empty level whose cumulative size reaches the requested size. That
     * level's own price is used as the quote, the VWAP is the size-weighted price of filling the
     * requested size across the levels up to it, and the amount is the requested size.
     * Example: cumulative sizes 1M, 3M, 6M with a 2M request select the second level. Returns null
     * when the list is empty or the depth is too shallow.
     */
    public CdbQuote calculateVwap(long requestedSize, List<DepthQuote> depthQuotes) {

        int size = depthQuotes.size();

        if (size == 0)
            return null;

        long filledSize = 0;
        double sumOfWeightedPrices = 0;

        for (int i = 0; i < size; i++) {
            DepthQuote depthQuote = depthQuotes.get(i);

            if (depthQuote.getQuote().isEmpty())
                continue;

            // The precision comes from each level's own reference item and is used for both the
            // quote and the VWAP text.
            int precision = depthQuote.getReferenceItem().getRightDigits();

            if (depthQuote.getCumulativeSize() >= requestedSize) {
                long amount = requestedSize;
                String quote = formatQuote(depthQuote.getQuote(), precision);
                // Only the remainder still needed is priced at this level. For example, with
                // levels of 1M at 1.10 and 2M at 1.20 and a 2M request, the first level fills 1M
                // (sum 1.10M), the second adds 1M × 1.20, and the VWAP is 2.30M / 2M = 1.15, while
                // the quote is 1.20.
                sumOfWeightedPrices += (requestedSize - filledSize) * depthQuote.getQuoteValue();
                // When the first usable level already covers the size, the VWAP is that level's
                // formatted quote, without the extra digit.
                String vwap = filledSize == 0 ? quote : formatVwapQuote(sumOfWeightedPrices / requestedSize, precision);

                CdbQuote cdbQuote = new CdbQuote(quote, Long.toString(amount), vwap);
                cdbQuote.setVenue(depthQuote.getVenue());
                // The reference item attached to the result is the composite's, not the level's.
                cdbQuote.setReferenceItem(referenceItem);
                return cdbQuote;
            }

            // Levels skipped for an empty quote add neither size nor weight.
            filledSize += depthQuote.getSize();
            sumOfWeightedPrices += depthQuote.getSize() * depthQuote.getQuoteValue();
        }

        return null;
    }

    /**
     * These overloads feed the four-argument calculateBbo and differ only in whether the dob lists
     * are rewritten and whether the collapsed levels are copied out.
     */
    public DepthQuote[] calculateBbo(Set<Venue> selectedVenues, ArrayList<DepthQuote> resultDobBids, ArrayList<DepthQuote> resultDobOffers) {
        return calculateBbo(selectedVenues, false, resultDobBids, resultDobOffers);
    }

    public DepthQuote[] calculateBbo(Set<Venue> selectedVenues, boolean updateDob) {
        return calculateBbo(selectedVenues, updateDob, null, null);
    }

    @Override public DepthQuote[] calculateBbo(Venue venue) {
        return calculateBbo(getVenues(venue), false);
    }

    @Override public DepthQuote[] calculateBbo(Set<Venue> selectedVenues) {
        return calculateBbo(selectedVenues, false);
    }

    /**
     * Uses the venues of the default view and updateDob true, so the inherited dob lists are
     * rewritten before the best prices are published.
     */
    @Override public void calculateBbo() {

        DepthQuote[] bbo = calculateBbo(getVenues(defaultVenue), true);

        updateBestBidOffer(bbo);

    }

    /**
     * Slot 0 is the bid and slot 1 the offer; any extra slots are ignored here. The displayed
     * quantity is whole millions by integer division, so 2,500,000 shows as "2".
     */
    private void updateBestBidOffer(DepthQuote[] bbo) {
        // It is quite possible that there is no BBO displayed to the user but we have an open
        // order so they could still execute. The case where one or more of the entries in the
        // bbo array is null is handled in updateBestOpenOrder() below.
        if (bbo[0] != null) {
            DepthQuote bestBid = bbo[0];
            bestBidReferenceItem = bestBid.getReferenceItem();
            setBestBidProvider(bestBid.getProvider());
            setBestBidQuantity(Long.toString(bestBid.getSize() / 1000000L));
            bestBidFullQuantity = String.valueOf(bestBid.getSize());
            setBestBidQuote(bestBid.getQuote(), bestBidReferenceItem);
            setBestBidQuantityIndicator(bestBid.getQuantityIndicator());
            bestBidVenue = bestBid.getVenue();
            bestBidProvider = bestBid.getProvider();
        }
        else {
            // Fields are blanked directly rather than through the setters, so the updated flags
            // and timestamps are not touched when a side disappears.
            bestBidQuote = "";
            bestBidQuantity = "";
            bestBidFullQuantity = "";
            bestBidProvider = "";
            bestBidVenue = Venue.NONE;
        }
        if (bbo[1] != null) {
            DepthQuote bestOffer = bbo[1];
            bestOfferReferenceItem = bestOffer.getReferenceItem();
            setBestOfferProvider(bestOffer.getProvider());
            setBestOfferQuantity(Long.toString(bestOffer.getSize() / 1000000L));
            bestOfferFullQuantity = String.valueOf(bestOffer.getSize());
            setBestOfferQuote(bestOffer.getQuote(), bestOfferReferenceItem);
            setBestOfferQuantityIndicator(bestOffer.getQuantityIndicator());
            bestOfferVenue = bestOffer.getVenue();
            bestOfferProvider = bestOffer.getProvider();
        }
        else {
            bestOfferQuote = "";
            bestOfferQuantity = "";
            bestOfferFullQuantity = "";
            bestOfferProvider = "";
            bestOfferVenue = Venue.NONE;
        }

        updateBestOpenOrder();
    }

    /**
     * Input must already be sorted by price, with cumulative sizes set, because only neighbouring
     * levels with exactly equal double prices are merged.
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

                // Merging two venues at one price gives a MULTI level whose size is the sum. Its
                // cumulative size is the earlier cumulative size plus the new size, it keeps the
                // earlier VWAP, and it is owned if either level was. For example, 1M and 2M at
                // 1.20 with cumulative sizes 1M and 3M give 3M with cumulative 3M.
                if (lastQuote.getQuoteValue() == currentQuote.getQuoteValue()) {
                    GuiReferenceDataItem multiReferenceItem = lastQuote.getReferenceItem();
                    Venue lastVenue = lastQuote.getVenue();
                    if (currentQuote.getVenue() != lastQuote.getVenue()) {
                        lastVenue = Venue.MULTI;
                        // The merged level uses the more precise of the two reference items, with
                        // the same tie rule as the constructor, and its quote is reformatted to
                        // that precision.
                        if (currentQuote.getReferenceItem().getRightDigits() > lastQuote.getReferenceItem().getRightDigits() ||
                                (currentQuote.getReferenceItem().getRightDigits() == lastQuote.getReferenceItem().getRightDigits() &&
                                        currentQuote.getReferenceItem().getCcy1Inc() < lastQuote.getReferenceItem().getCcy1Inc()))

                            multiReferenceItem = currentQuote.getReferenceItem();

                        String vwapPrice = lastQuote.getVwapPrice();
                        boolean lastOwner = lastQuote.isOwner();
                        lastQuote =  new DepthQuote(lastQuote.getCumulativeSize() + currentQuote.getSize(), formatQuote(lastQuote.getQuote(), multiReferenceItem.getRightDigits()),
                                lastQuote.getSize() + currentQuote.getSize(), "", "", lastVenue, multiReferenceItem);
                        lastQuote.setVwapPrice(vwapPrice);
                        lastQuote.setOwner(currentQuote.isOwner() || lastOwner);
                        if (lastVenue == Venue.MULTI)
                            lastQuote.setProvider("MULTI");
                    }
                    else {
                        // Equal-price levels from the same venue are merged only for ACC, and the
                        // result is labelled ORBK; same-venue levels on any other venue stay
                        // separate.
                        if (currentQuote.getVenue() == Venue.ACC && lastQuote.getVenue() == Venue.ACC) {
                            lastVenue = Venue.ACC;
                            multiReferenceItem = currentQuote.getReferenceItem();
                            String vwapPrice = lastQuote.getVwapPrice();
                            boolean lastOwner = lastQuote.isOwner();
                            lastQuote =  new DepthQuote(lastQuote.getCumulativeSize() + currentQuote.getSize(), formatQuote(lastQuote.getQuote(), multiReferenceItem.getRightDigits()),
                                    lastQuote.getSize() + currentQuote.getSize(), "", "", lastVenue, multiReferenceItem);
                            lastQuote.setVwapPrice(vwapPrice);
                            lastQuote.setProvider("ORBK");
                            lastQuote.setOwner(currentQuote.isOwner() || lastOwner);
                        }
                        else {
                            collapsedQuotes.add(lastQuote);
                            lastQuote = currentQuote;
                        }
                    }
                }
                else {
                    // A new price whose venue differs from the level before it is relabelled
                    // MULTI. This changes the level object held in the sorted input list.
                    if (lastQuote.getVenue() != currentQuote.getVenue()) {
                        currentQuote.setProvider("MULTI");
                        currentQuote.setVenue(Venue.MULTI);
                    }
                    collapsedQuotes.add(lastQuote);
                    lastQuote = currentQuote;
                }
            }
        }

        // The last pending level is never added inside the loop, so it is added here.
        collapsedQuotes.add(lastQuote);

        return collapsedQuotes;
    }

    /**
     * Each level gets the running total size and the running size-weighted VWAP. For example, 1M
     * at 1.10 then 2M at 1.20 give cumulative sizes 1M and 3M and VWAPs 1.10 and 3.50M / 3M ≈
     * 1.1667.
     */
    protected void calculateCummulativeSizeAndVwap(ArrayList<DepthQuote> quotes) {
        long totalSize = 0;
        double sumOfWeightedPrices = 0;

        for (DepthQuote depthQuote : quotes) {
            totalSize += depthQuote.getSize();
            sumOfWeightedPrices += depthQuote.getSize() * depthQuote.getQuoteValue();

            double vwapPrice = sumOfWeightedPrices / totalSize;
            depthQuote.setVwapPrice(formatVwapQuote(vwapPrice, depthQuote.getReferenceItem().getRightDigits()));
            depthQuote.setCumulativeSize(totalSize);
        }
    }

    /**
     * Returns two slots (bid and offer) or four slots, where slots 2 and 3 carry the ECN side used
     * for comparison. Callers must check the length before reading slots 2 and 3.
     */
    public DepthQuote[] calculateBbo(Set<Venue> selectedVenues, boolean updateDob, ArrayList<DepthQuote> resultDobBids, ArrayList<DepthQuote> resultDobOffers) {
        DepthQuote[] result = new DepthQuote[2];

        ArrayList<DepthQuote> allBids = new ArrayList<DepthQuote>();
        ArrayList<DepthQuote> allOffers = new ArrayList<DepthQuote>();

        // Selecting ECN admits every venue's levels; otherwise a level is kept only if its own
        // venue is selected. Members on QF never contribute levels.
        boolean isEcnVenue = selectedVenues.contains(Venue.ECN);

        // Collect all dob orders
        for (MatchingGridQuote quote : quotes) {
            for (DepthQuote dob : quote.getDobBids()) {
                if (quote.getVenue() != Venue.QF && (isEcnVenue || selectedVenues.contains(dob.getVenue()))) {
                    // Cloned levels are the ones that are sorted, given cumulative sizes and
                    // relabelled by collapseQuotes.
                    DepthQuote depthQuote = dob.clone();
                    allBids.add(depthQuote);
                }
            }
            for (DepthQuote dob : quote.getDobOffers()) {
                if (quote.getVenue() != Venue.QF && (isEcnVenue || selectedVenues.contains(dob.getVenue()))) {
                    DepthQuote depthQuote = dob.clone();
                    allOffers.add(depthQuote);
                }
            }
        }

        // Sort the dob orders
        Collections.sort(allBids, bidsComparator);
        Collections.sort(allOffers, offersComparator);

        // Update Vwap and collapse
        calculateCummulativeSizeAndVwap(allBids);
        // The cumulative sizes must be set before collapsing, because collapseQuotes builds merged
        // cumulative sizes from them.
        calculateCummulativeSizeAndVwap(allOffers);

        ArrayList<DepthQuote> collapsedBids = collapseQuotes(allBids);
        ArrayList<DepthQuote> collapsedOffers = collapseQuotes(allOffers);

        // Assign the result
        if (resultDobBids != null) {
            resultDobBids.clear();
            resultDobBids.addAll(collapsedBids);
        }

        if (resultDobOffers != null) {
            resultDobOffers.clear();
            resultDobOffers.addAll(collapsedOffers);
        }

        // Assign to the internal dob queue if required
        if (updateDob) {

            // The inherited dob lists are replaced with the collapsed levels, skipping any level
            // whose venue is QF.
            dobBids.clear();
            for (DepthQuote dobQuote : collapsedBids) {
                if (dobQuote.getVenue() == Venue.QF)
                    continue;
                dobBids.add(dobQuote);
            }

            dobOffers.clear();
            for (DepthQuote dobQuote : collapsedOffers) {
                if (dobQuote.getVenue() == Venue.QF)
                    continue;
                dobOffers.add(dobQuote);
            }
        }

        // Now find the best bid and offer quote based on our settings
        BankstreamNdfQuote bankstreamQuote = (BankstreamNdfQuote)getBankstreamQuote();

        // This is simplest case and handles case where Bankstream venue is the selection, and a single
        // quote will be the bbo
        if (selectedVenues.contains(Venue.QF)) {

            // Maybe its just Bankstream, in which case just return it
            if (selectedVenues.size() == 1) {
                bankstreamQuote = (BankstreamNdfQuote)getBankstreamQuote();

                if (bankstreamQuote != null) {
                    // With only QF selected, its own best prices are the answer. When updateDob is
                    // false, slots 2 and 3 hold depth quotes made from a null ECN price.
                    result = bankstreamQuote.calculateBbo(false);

                    if (updateDob) {
                        // Clears any ECN best price previously handed to the QF quote, since no
                        // ECN venue is selected; the two-slot result is returned at the end of the
                        // method.
                        bankstreamQuote.setEcnBestBidOffer(null, null);
                    }
                    else {
                        DepthQuote[] resultNoUpdate = new DepthQuote[4];
                        resultNoUpdate[0] = result[0];
                        resultNoUpdate[1] = result[1];
                        resultNoUpdate[2] = bankstreamQuote.createDepthQuoteFromCdb(null);
                        resultNoUpdate[3] = bankstreamQuote.createDepthQuoteFromCdb(null);
                        return resultNoUpdate;
                    }

                }
                else
                    return new DepthQuote[2];
            }
            else {
                // Well we have some Ecn, need to compare it against the Bankstream quote first
                // Need to find the size we want
                if (bankstreamQuote != null) {
                    // The deal size is the QF quote's selected size parsed as a long, and both
                    // sides are priced by VWAP at that size. Depth that is too shallow yields
                    // null.
                    long size = Long.parseLong(bankstreamQuote.getSelectedDealSize());
                    CdbQuote bestBidEcn = calculateVwap(size, collapsedBids);

                    CdbQuote bestOfferEcn = calculateVwap(size, collapsedOffers);

                    if (updateDob) {
                        // With updateDob true, the ECN prices are stored in the QF quote, which
                        // decides the best prices returned here.
                        bankstreamQuote.setEcnBestBidOffer(bestBidEcn, bestOfferEcn);
                        result[0] = bankstreamQuote.getBestBidDepthQuote();
                        result[1] = bankstreamQuote.getBestOfferDepthQuote();
                    }
                    else {
                        // Without updateDob, the QF quote compares itself against the ECN prices
                        // without keeping them. The raw ECN sides go in slots 2 and 3.
                        DepthQuote[] bbo = bankstreamQuote.calculateBbo(bestBidEcn, bestOfferEcn);
                        result = new DepthQuote[4];
                        result[0] = bbo[0];
                        result[1] = bbo[1];
                        result[2] = bankstreamQuote.createDepthQuoteFromCdb(bestBidEcn);
                        result[3] = bankstreamQuote.createDepthQuoteFromCdb(bestOfferEcn);
                    }
                    return result;
                }
                else
                    return new DepthQuote[2];
            }
        }
        else if (bankstreamQuote != null && venue2Quote.containsKey(Venue.QF)) {
            // QF exists but is not selected: each side becomes a synthetic ECN level at the deal
            // size, priced at the VWAP and placed in both slot 0/1 and slot 2/3. A side stays null
            // when the depth is too shallow.
            result = new DepthQuote[4];
            long size = Long.parseLong(bankstreamQuote.getSelectedDealSize());
            CdbQuote bestBidEcn = calculateVwap(size, collapsedBids);
            if (bestBidEcn != null) {
                DepthQuote bestBidQuote = new DepthQuote(size, bestBidEcn.getVwapQuote(), size, bestBidEcn.getVenue().toString(), "", bestBidEcn.getVwapQuote());
                bestBidQuote.setReferenceItem(bestBidEcn.getReferenceItem());
                bestBidQuote.setVenue(Venue.ECN);
                // A "+" quantity indicator is shown by appending "*" to the ECN name in the
                // provider.
                if (bestBidEcn.getQuantityIndicator().equals("+"))
                    bestBidQuote.setProvider(bestBidEcn.getVenue().getEcnName() + "*");
                else
                    bestBidQuote.setProvider(bestBidEcn.getVenue().getEcnName());
                result[0] = bestBidQuote;
                result[2] = bestBidQuote;
            }

            CdbQuote bestOfferEcn = calculateVwap(size, collapsedOffers);
            if (bestOfferEcn != null) {
                DepthQuote bestOfferQuote = new DepthQuote(size, bestOfferEcn.getVwapQuote(), size, bestOfferEcn.getVenue().toString(), "", bestOfferEcn.getVwapQuote());
                bestOfferQuote.setVenue(Venue.ECN);
                bestOfferQuote.setReferenceItem(bestOfferEcn.getReferenceItem());
                if (bestOfferEcn.getQuantityIndicator().equals("+"))
                    bestOfferQuote.setProvider(bestOfferEcn.getVenue().getEcnName() + "*");
                else
                    bestOfferQuote.setProvider(bestOfferEcn.getVenue().getEcnName());
                result[1] = bestOfferQuote;
                result[3] = bestOfferQuote;
            }

        }
        else {
            // Well this is easy - we just find the top bids and offers
            if (collapsedBids.size() > 0)
                result[0] = collapsedBids.get(0);
            if (collapsedOffers.size() > 0)
                result[1] = collapsedOffers.get(0);
        }

        return result;
    }

    /**
     * Subscribing the composite subscribes every member; it holds no feed of its own.
     */
    @Override public void subscribeImpl() {

        for (MatchingGridQuote quote : quotes) {
            quote.subscribe();
        }
    }

    /**
     * Every member is unsubscribed, and the result is true whatever the members report.
     */
    @Override protected boolean unsubscribeImpl() {
        for (MatchingGridQuote quote : quotes) {
            quote.unsubscribe();
        }

        return true;
    }

    /**
     * No order entry window is created for the composite; the method returns null.
     */
    @Override public OrderEntryWindow createOrderEntryWindow() {
        return null;
    }

    /**
     * Manual check of the comparators: ten random integer prices per side, with level 5 emptied,
     * are sorted and printed to standard error. The empty levels should appear last in both
     * columns.
     */
    public static void main(String[] args) {
        Random rand = new Random();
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
        for (int i = 0; i < 10; i++)
            System.err.println(allBids.get(i).getQuote() + "\t" + allOffers.get(i).getQuote());

    }
}
