/*
 * Keeps one instrument's book and the best, aggregate, market and last-trade prices derived from
 * it. The constructor fills the pair-derived fields; a subclass then sets its venue and reference
 * items, calls initialize, and implements subscribeImpl and unsubscribeImpl behind subscribe and
 * unsubscribe. Each updateMarketData call rebuilds dobBids and dobOffers through addLevels, takes
 * the first levels as best, runs calculateBbo over the whole book and then notifies the
 * MatchingGridModel singleton. The price setters stamp a time whenever the value changes, which
 * the grid reads to colour ticks. All prices are strings, with "" meaning no price.
 */
package com.mibevo.liquidity.client.ui.matchgrid;

import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.misc.DPSItem;
import com.mibevo.ems.ui.misc.DPSTableMap;
import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.ui.misc.functional.UserDefinedFieldsUtils;
import com.mibevo.ems.ui.misc.orderentry.OrderEntryWindow;
import com.mibevo.ems.ui.preferences.GuiEmsCcyPair;
import com.mibevo.ems.ui.preferences.GuiEmsWorkspace;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.processors.EmsMarketData;
import com.mibevo.liquidity.client.ui.montage.CdbQuote;
import com.mibevo.liquidity.client.ui.montage.MontageFactory;
import com.mibevo.liquidity.client.ui.montage.SefDefinedField;
import com.mibevo.liquidity.client.ui.orders.Id;
import com.mibevo.liquidity.client.ui.quote.QuoteId;
import com.mibevo.liquidity.client.ui.setup.models.LiquidityPreferencesModel;
import com.mibevo.liquidity.client.ui.utils.UiUtils;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * A quote of the matching grid: one instrument's book on one venue (or several, for a composite),
 * its best bid and offer, the aggregate and market prices and the last trade. Subclasses subscribe
 * to the market data engine; each snapshot of a subscription replaces the book
 * (updateMarketData), after which the best prices are recalculated and the grid told.
 */
public abstract class MatchingGridQuote {

    /**
     * Used only to log a failed unsubscribe request.
     */
    public static final Logger logger = Logger.getLogger(MatchingGridQuote.class.getName());

    /** Bids sort highest first, empty quotes last. */
    public static Comparator<DepthQuote> bidsComparator = new Comparator<DepthQuote>() {
        public int compare(DepthQuote lhs, DepthQuote rhs) {
            // An empty quote sorts after a priced one because Boolean.compare puts false before
            // true; two empty quotes compare equal.
            if (lhs.getQuote().isEmpty() || rhs.getQuote().isEmpty()) {
                return Boolean.compare(lhs.getQuote().isEmpty(), rhs.getQuote().isEmpty());
            }
            // The arguments are swapped to sort in descending order: 1.2350 sorts before 1.2345.
            return Double.compare(rhs.getQuoteValue(), lhs.getQuoteValue());
        }
    };

    /** Offers sort lowest first, empty quotes last. */
    public static Comparator<DepthQuote> offersComparator = new Comparator<DepthQuote>() {
        public int compare(DepthQuote lhs, DepthQuote rhs) {
            // Empty quotes go last, in the same way as for bids.
            if (lhs.getQuote().isEmpty() || rhs.getQuote().isEmpty()) {
                return Boolean.compare(lhs.getQuote().isEmpty(), rhs.getQuote().isEmpty());
            }
            // Ascending order, so the lowest offer comes first.
            return Double.compare(lhs.getQuoteValue(), rhs.getQuoteValue());
        }
    };

    protected final QuoteId quoteId;
    /**
     * Taken from quoteId in the constructor; the currency pair, DPS item and dealt currency are
     * derived from it.
     */
    protected Id id;
    /**
     * Stays NONE until a subclass sets it. initialize copies it to both best venues, and addLevels
     * stamps it on every level.
     */
    protected EMSConstants.Venue venue = EMSConstants.Venue.NONE;
    protected GuiReferenceDataItem referenceItem;
    /**
     * May stay null; getEcnReferenceItem then falls back to referenceItem.
     */
    protected GuiReferenceDataItem ecnReferenceItem;
    protected GuiReferenceDataItem bestBidReferenceItem;
    protected GuiReferenceDataItem bestOfferReferenceItem;
    protected EMSConstants.Venue bestBidVenue = EMSConstants.Venue.NONE;
    protected EMSConstants.Venue bestOfferVenue = EMSConstants.Venue.NONE;
    /**
     * Rewritten by refreshAllSizes from the pair's market data view.
     */
    protected EMSConstants.Venue defaultVenue = EMSConstants.Venue.AGGREGATE;
    /**
     * An empty string means no price on that side; the grid's hit refuses to open a ticket on "".
     */
    protected String bestBidQuote = "";
    protected String bestOfferQuote = "";
    protected String bestBidQuantity = "";
    protected String bestOfferQuantity = "";
    protected String bestBidFullQuantity = "";
    protected String bestOfferFullQuantity = "";
    protected String bestBidQuantityIndicator = "";
    protected String bestOfferQuantityIndicator = "";
    protected String bestBidProvider = "";
    protected String bestOfferProvider = "";
    protected boolean bestBidOwner;
    protected boolean bestOfferOwner;
    /**
     * Reset on every setBestBidQuote call, so it describes only the most recent call, not the most
     * recent snapshot.
     */
    protected boolean bestBidUpdated;
    protected boolean bestOfferUpdated;
    /**
     * Wall-clock milliseconds of the last change of the matching price; the grid compares it to
     * now to decide the tick colour.
     */
    protected long lastBestBidUpdate;
    protected long lastBestOfferUpdate;
    protected long lastAggregateBidUpdate;
    protected long lastAggregateOfferUpdate;
    protected long lastMarketBidUpdate;
    protected long lastMarketOfferUpdate;
    protected String aggregateBidPrice = "";
    protected String aggregateOfferPrice = "";
    protected String marketBidQuote = "";
    protected String marketOfferQuote = "";
    protected String marketBidQuantity = "";
    protected String marketOfferQuantity = "";
    protected String marketBidQuantityIndicator = "";
    protected String marketOfferQuantityIndicator = "";
    protected String marketBidOrderCount = "";
    protected String marketOfferOrderCount = "";
    protected String lastPrice = "";
    protected String paidGiven = "";
    protected long lastTradeTimestamp;
    protected String forwardPoints = "";
    protected String spotRate = "";
    /**
     * Rebuilt in place by each snapshot. The getters return this list itself, so holders see it
     * change, which is why QuoteSelectionEvent copies it.
     */
    protected ArrayList<DepthQuote> dobBids = new ArrayList<DepthQuote>();
    protected ArrayList<DepthQuote> dobOffers = new ArrayList<DepthQuote>();
    protected DPSItem dpsItem;
    protected String selectedDealSize;
    protected String defaultDealSize;
    protected String defaultDealtCcy;
    /**
     * "BASE" or "TERM" once a pair currency is given to setSelectedBaseOrTerm; other strings are
     * stored upper-cased.
     */
    protected String selectedBaseOrTerm = "BASE";
    protected String selectedAccount = "";
    protected String currencyPair;
    protected String instrument;
    protected String instrumentDisplay;
    protected String subscribedVDate = "";
    protected Date valueDate;
    /**
     * Null means no subscription; subscribe and unsubscribeDefault branch on it.
     */
    protected String subscriptionId;
    protected SefDefinedField sefDefinedField;
    protected Map<String, String> userDefinedFields;
    protected int bankstreamLevelsToDisplay;
    /**
     * One formatter per quote. format() sets its fraction digits before every use, so no call can
     * rely on digits left by an earlier one. The US locale always gives a '.' decimal point.
     */
    protected NumberFormat format = NumberFormat.getNumberInstance(Locale.US);

    protected MatchingGridQuote(QuoteId quoteId) {
        this.quoteId = quoteId;
        this.id = quoteId.getId();
        // Every later substring call on currencyPair assumes the base currency fills its first
        // three characters.
        this.currencyPair = UiUtils.getCcyPair(id);
        this.instrument = currencyPair;
        this.instrumentDisplay = currencyPair;
        this.dpsItem = DPSTableMap.getInstance().getItem(currencyPair);
        // For "EUR/USD" this gives "EUR", so a quote starts dealing in its base currency.
        this.defaultDealtCcy = currencyPair.substring(0, 3);
        // With grouping off, a value such as 1000000 formats without thousands separators.
        format.setGroupingUsed(false);
    }

    /**
     * Starts the sizes, dealt currency, account and order fields from the preferences; subclasses
     * call it once their reference items are set.
     */
    protected void initialize() {
        // Must come first, because the next line copies the defaultDealSize that refreshAllSizes
        // sets.
        refreshAllSizes();
        selectedDealSize = defaultDealSize;
        // Passing the base currency turns it into "BASE".
        setSelectedBaseOrTerm(defaultDealtCcy);
        selectedAccount = getGuiEmsCcyPairForCurrentPreferences().getAccount();
        sefDefinedField = new SefDefinedField();
        // Receives this quote, so the reference items should be set before initialize runs.
        sefDefinedField.setDefaultSef(this);
        userDefinedFields = UserDefinedFieldsUtils.createUserDefinedFields();
        // The best venues start as the quote's own venue until calculateBbo finds a priced level.
        bestBidVenue = venue;
        bestOfferVenue = venue;
    }

    /**
     * Uses the current workspace and the pair it holds for this quote.
     */
    public void refreshAllSizes() {
        refreshAllSizes(GuiEmsWorkspace.getCurrent());
    }

    public void refreshAllSizes(GuiEmsWorkspace workspace) {
        refreshAllSizes(workspace, null);
    }

    /**
     * The default deal size is the pair's first quick size, else its round lot; the default venue
     * follows the pair's market data view.
     */
    public void refreshAllSizes(GuiEmsWorkspace workspace, GuiEmsCcyPair ccyPair) {
        // A null pair is looked up in the workspace by currencyPair.
        if (ccyPair == null) {
            ccyPair = getGuiEmsCcyPair(workspace);
        }
        String[] quickSizes = EmsServerConnector.getInstance().getUserPrefs().getQuickSizes(currencyPair, 0);
        // With quick sizes {"5", "10"} the default is "5"; with none it is the lot size, 1000000
        // when there is no DPS item.
        defaultDealSize = quickSizes.length > 0 ? quickSizes[0] : String.valueOf(getLotSize());
        // Sets how many bank stream providers the pair shows.
        bankstreamLevelsToDisplay = ccyPair.getNoOfProvidersToDisplay();
        // Matching ignores case, so "Order Book" selects ACC.
        switch (ccyPair.getMarketDataView().toLowerCase()) {
            case "matching":
                defaultVenue = EMSConstants.Venue.MATCHING;
                break;
            case "order book":
                defaultVenue = EMSConstants.Venue.ACC;
                break;
            case "price stream":
                defaultVenue = EMSConstants.Venue.QF;
                break;
            // "venue" means the quote's own venue.
            case "venue":
                defaultVenue = venue;
                break;
            // Any other view, including an empty one, falls back to AGGREGATE.
            default:
                defaultVenue = EMSConstants.Venue.AGGREGATE;
        }
    }

    public GuiEmsCcyPair getGuiEmsCcyPairForCurrentPreferences() {
        return getGuiEmsCcyPair(GuiEmsWorkspace.getCurrent());
    }

    public GuiEmsCcyPair getGuiEmsCcyPair(GuiEmsWorkspace workspace) {
        return workspace.getCcyPair(currencyPair);
    }

    /** Takes "BASE" or "TERM", or the dealt currency itself. */
    public void setSelectedBaseOrTerm(String baseOrTerm) {
        // For "EUR/USD": "eur" gives BASE and "USD" gives TERM. "base" and "term" reach the last
        // branch and become "BASE" and "TERM" there.
        if (baseOrTerm.equalsIgnoreCase(currencyPair.substring(0, 3))) {
            selectedBaseOrTerm = "BASE";
        } else if (currencyPair.length() >= 7 && baseOrTerm.equalsIgnoreCase(currencyPair.substring(4, 7))) {
            selectedBaseOrTerm = "TERM";
        } else {
            selectedBaseOrTerm = baseOrTerm.toUpperCase();
        }
    }

    public String getDealtCcy() {
        // TERM reads characters 4 to 7, so it needs a pair of at least seven characters such as
        // "EUR/USD".
        return "TERM".equals(selectedBaseOrTerm) ? currencyPair.substring(4, 7) : currencyPair.substring(0, 3);
    }


    /**
     * Replaces the book with a snapshot of the quote's subscription, then recalculates the best
     * prices and tells the grid.
     */
    public void updateMarketData(EmsMarketData data) {
        // Each snapshot is a full book, so the old levels are cleared before the new ones are
        // added.
        dobBids.clear();
        dobOffers.clear();
        addLevels(data.getBids(), dobBids);
        addLevels(data.getOffers(), dobOffers);
        // Integer division into millions: 2,500,000 shows as "2" and 800,000 as "0".
        setBestBidQuantity(dobBids.isEmpty() ? "" : Long.toString(dobBids.get(0).getSize() / 1000000));
        setBestOfferQuantity(dobOffers.isEmpty() ? "" : Long.toString(dobOffers.get(0).getSize() / 1000000));
        // The first level counts as best here, because levels arrive best first; calculateBbo
        // below may still replace it with a better-priced level.
        setBestBidQuote(dobBids.isEmpty() ? "" : dobBids.get(0).getQuote());
        setBestOfferQuote(dobOffers.isEmpty() ? "" : dobOffers.get(0).getQuote());
        // A snapshot without a last price keeps the previous trade. The timestamp is the local
        // receipt time, not the trade time.
        if (!data.getLastPrice().isEmpty()) {
            setLastPrice(formatQuote(data.getLastPrice()));
            paidGiven = data.getPaidGiven();
            setLastTradeTimestamp(System.currentTimeMillis());
        }
        // Overwritten on every snapshot, even when the new value is empty.
        forwardPoints = data.getForwardPoints();
        spotRate = data.getSpotRate();
        // The market prices mirror the first-level prices set just above.
        setMarketBidQuote(bestBidQuote);
        setMarketOfferQuote(bestOfferQuote);
        // Runs after the first-level prices are set so that it can override them. fireUpdate then
        // runs last, so listeners see every field of the new snapshot.
        calculateBbo();
        fireUpdate();
    }

    /** Levels come best first; each gets the book's size and average price up to it. */
    private void addLevels(List<EmsMarketData.Level> levels, List<DepthQuote> dob) {
        // Running totals over the levels seen so far. Example: 1,000,000 at 1.1000 and then
        // 2,000,000 at 1.1003 give the second level a cumulative size of 3,000,000 and an average
        // of 3,300,600 / 3,000,000 = 1.1002, shown as "1.100200" with the default 5 + 1 digits.
        long cumulative = 0;
        double weighted = 0;
        for (EmsMarketData.Level level : levels) {
            cumulative += level.getSize();
            // Double.parseDouble throws NumberFormatException when a level's price is empty or not
            // numeric.
            weighted += level.getSize() * Double.parseDouble(level.getPrice());
            DepthQuote depthQuote = new DepthQuote(cumulative, formatQuote(level.getPrice()), level.getSize(),
                    level.getProvider(), level.getQuoteId(), format(weighted / cumulative, digits() + 1));
            // Every level carries this quote's venue and reference item, so calculateBbo reports
            // this venue as the best venue.
            depthQuote.setVenue(venue);
            depthQuote.setReferenceItem(referenceItem);
            depthQuote.setOwner(level.isOwner());
            dob.add(depthQuote);
        }
    }

    /**
     * The best bid and offer of the book: the highest bid and lowest offer with a price, the first
     * level winning ties. Either may be null.
     */
    public DepthQuote[] calculateBbo(EMSConstants.Venue venue) {
        // Index 0 holds the best bid and index 1 the best offer; the panel's bestLevel picks
        // between them the same way.
        DepthQuote[] result = new DepthQuote[2];
        for (DepthQuote bid : dobBids) {
            // Levels without a price are skipped. The strict comparison keeps the earlier of two
            // equal prices.
            if (!bid.getQuote().isEmpty() && (result[0] == null || bid.getQuoteValue() > result[0].getQuoteValue())) {
                result[0] = bid;
            }
        }
        for (DepthQuote offer : dobOffers) {
            if (!offer.getQuote().isEmpty() && (result[1] == null || offer.getQuoteValue() < result[1].getQuoteValue())) {
                result[1] = offer;
            }
        }
        return result;
    }

    /** Sets the best prices, their venues and the aggregate prices from the book. */
    public void calculateBbo() {
        // When a side has no priced level, its venue, provider and full quantity keep their
        // previous values.
        DepthQuote[] bbo = calculateBbo(venue);
        if (bbo[0] != null) {
            bestBidVenue = bbo[0].getVenue();
            bestBidProvider = bbo[0].getProvider();
            bestBidFullQuantity = String.valueOf(bbo[0].getSize());
            // This is the second setBestBidQuote call of a snapshot. When it sets the same price
            // as the first call, bestBidUpdated becomes false, while lastBestBidUpdate keeps the
            // stamp from the first call.
            setBestBidQuote(bbo[0].getQuote());
        }
        if (bbo[1] != null) {
            bestOfferVenue = bbo[1].getVenue();
            bestOfferProvider = bbo[1].getProvider();
            bestOfferFullQuantity = String.valueOf(bbo[1].getSize());
            setBestOfferQuote(bbo[1].getQuote());
        }
        // The aggregate prices follow the best prices that were just recalculated.
        setAggregateBidPrice(bestBidQuote);
        setAggregateOfferPrice(bestOfferQuote);
        // Must run after the best quotes are set, because it compares levels against them.
        updateBestOpenOrder();
    }

    /** The user has an order at the best bid or offer. */
    public void updateBestOpenOrder() {
        // The comparison is on the formatted strings. Levels and best quotes both come from
        // formatQuote, so equal prices have equal text.
        bestBidOwner = hasOwnOrderAt(dobBids, bestBidQuote);
        bestOfferOwner = hasOwnOrderAt(dobOffers, bestOfferQuote);
    }

    /**
     * True when any level owned by the user has exactly this price text. An empty price matches
     * only owned levels with no price.
     */
    private static boolean hasOwnOrderAt(List<DepthQuote> dob, String price) {
        for (DepthQuote depthQuote : dob) {
            if (depthQuote.isOwner() && depthQuote.getQuote().equals(price)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The price of the first bid level that covers the size, with the size in millions; null when
     * the book is not deep enough.
     */
    public CdbQuote calculateVwapBid(long requestedSize) {
        // Despite its name, this returns the covering level's own quote, with the level's running
        // average as the VWAP. With the book above, a request for 2,000,000 passes the first level
        // (1,000,000) and stops at the second (3,000,000), giving quote 1.1003, size "2" and VWAP
        // "1.100200". A request for 0 returns the first level; a request above the total depth
        // returns null.
        return coveringLevel(dobBids, requestedSize);
    }

    public CdbQuote calculateVwapOffer(long requestedSize) {
        return coveringLevel(dobOffers, requestedSize);
    }

    private CdbQuote coveringLevel(List<DepthQuote> dob, long requestedSize) {
        for (DepthQuote depthQuote : dob) {
            if (depthQuote.getCumulativeSize() >= requestedSize) {
                // The size is in whole millions, so a request below 1,000,000 shows as "0".
                CdbQuote cdbQuote = new CdbQuote(depthQuote.getQuote(), Long.toString(requestedSize / 1000000),
                        depthQuote.getVwapPrice());
                cdbQuote.setVenue(depthQuote.getVenue());
                return cdbQuote;
            }
        }
        return null;
    }

    private int digits() {
        // Five decimal places when no reference item is set.
        return referenceItem == null ? 5 : referenceItem.getRightDigits();
    }

    private String format(double value, int digits) {
        // Setting the minimum and maximum to the same value pads and rounds to exactly that many
        // digits: 1.1 with 5 digits becomes "1.10000".
        format.setMaximumFractionDigits(digits);
        format.setMinimumFractionDigits(digits);
        return format.format(value);
    }

    /** The price at the quote's precision; "" for none. */
    public String formatQuote(String quote) {
        // Null or "" gives ""; any other non-numeric text throws NumberFormatException.
        return quote == null || quote.isEmpty() ? "" : formatQuote(Double.parseDouble(quote));
    }

    public String formatQuote(double quote) {
        return format(quote, digits());
    }

    /**
     * Equality that allows null; every setter that stamps a time uses it to detect a change.
     */
    public boolean areValuesEqual(String value1, String value2) {
        return Objects.equals(value1, value2);
    }

    public void fireUpdate() {
        // The grid's table and depth models are registered as listeners on this model.
        MatchingGridModel.getInstance().fireUpdate(this);
    }


    /** Subscribes the first time, and tells a later subscriber of the standing subscription. */
    public void subscribe() {
        // The panel calls subscribe on each shown quote every time it fills the grid. Only the
        // first call reaches the server; later calls just send the current state again.
        if (subscriptionId == null) {
            subscribeImpl();
        } else {
            handleSubesequentSubscriptionRequest();
        }
    }

    public void unsubscribe() {
        // The prices are cleared only when the server subscription has really ended.
        // subscriptionId is reset either way, so the next subscribe calls subscribeImpl again.
        if (unsubscribeImpl()) {
            clearMarketData();
        }
        subscriptionId = null;
    }

    /** A new viewer of a standing subscription gets the quote as it is. */
    protected void handleSubesequentSubscriptionRequest() {
        // No new server request is made; listeners get the quote as it stands.
        fireUpdate();
    }

    /** Ends the quote's subscription at the server. */
    protected void unsubscribeDefault() {
        if (subscriptionId != null) {
            try {
                // A failed request is only logged, and unsubscribe then carries on as usual.
                EmsServerConnector.getInstance().sendUnsubscribeRequest(subscriptionId);
            } catch (IOException e) {
                logger.warn("Cannot unsubscribe " + subscriptionId + ": " + e.getMessage());
            }
        }
    }

    /**
     * Called by subscribe only while subscriptionId is null.
     */
    protected abstract void subscribeImpl();

    /** True when the server subscription has ended, false while other quotes still share it. */
    protected abstract boolean unsubscribeImpl();

    public abstract OrderEntryWindow createOrderEntryWindow();


    public List<DepthQuote> getDobBids() {
        // The live list, not a copy; the next snapshot clears and refills it.
        return dobBids;
    }

    public List<DepthQuote> getDobOffers() {
        return dobOffers;
    }

    public void addDobBid(DepthQuote dobBid) {
        // Appended as given, with no sorting; calculateBbo scans every level, so order does not
        // change the best price it finds.
        dobBids.add(dobBid);
    }

    public void addDobOffer(DepthQuote dobOffer) {
        dobOffers.add(dobOffer);
    }

    public void clearDob() {
        // Leaves the best and market prices unchanged; clearMarketData clears those separately.
        dobBids.clear();
        dobOffers.clear();
    }

    /** Forgets the best, aggregate, market and last prices. */
    public void clearMarketData() {
        // Timestamps, full quantities, venues, owner flags, forward points and spot rate are kept,
        // and no update is fired.
        bestBidQuote = "";
        bestOfferQuote = "";
        bestBidQuantity = "";
        bestOfferQuantity = "";
        bestBidProvider = "";
        bestOfferProvider = "";
        aggregateBidPrice = "";
        aggregateOfferPrice = "";
        marketBidQuote = "";
        marketOfferQuote = "";
        lastPrice = "";
        paidGiven = "";
    }

    public void setBestBidQuote(String bestBidQuote) {
        // Stamps the time only when the text changes, so a repeated price does not restart the
        // tick colour.
        bestBidUpdated = !areValuesEqual(this.bestBidQuote, bestBidQuote);
        if (bestBidUpdated) {
            lastBestBidUpdate = System.currentTimeMillis();
        }
        this.bestBidQuote = bestBidQuote;
    }

    public void setBestOfferQuote(String bestOfferQuote) {
        bestOfferUpdated = !areValuesEqual(this.bestOfferQuote, bestOfferQuote);
        if (bestOfferUpdated) {
            lastBestOfferUpdate = System.currentTimeMillis();
        }
        this.bestOfferQuote = bestOfferQuote;
    }

    public void setAggregateBidPrice(String aggregateBidPrice) {
        // Same change detection as the best quotes, but without an updated flag.
        if (!areValuesEqual(this.aggregateBidPrice, aggregateBidPrice)) {
            lastAggregateBidUpdate = System.currentTimeMillis();
        }
        this.aggregateBidPrice = aggregateBidPrice;
    }

    public void setAggregateOfferPrice(String aggregateOfferPrice) {
        if (!areValuesEqual(this.aggregateOfferPrice, aggregateOfferPrice)) {
            lastAggregateOfferUpdate = System.currentTimeMillis();
        }
        this.aggregateOfferPrice = aggregateOfferPrice;
    }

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

    public void setBestBidQuantity(String bestBidQuantity) {
        this.bestBidQuantity = bestBidQuantity;
    }

    public void setBestOfferQuantity(String bestOfferQuantity) {
        this.bestOfferQuantity = bestOfferQuantity;
    }

    public void setBestBidQuantityIndicator(String indicator) {
        this.bestBidQuantityIndicator = indicator;
    }

    public void setBestOfferQuantityIndicator(String indicator) {
        this.bestOfferQuantityIndicator = indicator;
    }

    public void setBestBidProvider(String bestBidProvider) {
        this.bestBidProvider = bestBidProvider;
    }

    public void setBestOfferProvider(String bestOfferProvider) {
        this.bestOfferProvider = bestOfferProvider;
    }

    public void setBestBidOwner(boolean bestBidOwner) {
        this.bestBidOwner = bestBidOwner;
    }

    public void setBestOfferOwner(boolean bestOfferOwner) {
        this.bestOfferOwner = bestOfferOwner;
    }

    public void setMarketBidQuantity(String quantity) {
        this.marketBidQuantity = quantity;
    }

    public void setMarketOfferQuantity(String quantity) {
        this.marketOfferQuantity = quantity;
    }

    public void setMarketBidQuantityIndicator(String indicator) {
        this.marketBidQuantityIndicator = indicator;
    }

    public void setMarketOfferQuantityIndicator(String indicator) {
        this.marketOfferQuantityIndicator = indicator;
    }

    public void setMarketBidOrderCount(String count) {
        this.marketBidOrderCount = count;
    }

    public void setMarketOfferOrderCount(String count) {
        this.marketOfferOrderCount = count;
    }

    public void setLastPrice(String lastPrice) {
        this.lastPrice = lastPrice;
    }

    public void setLastTradeTimestamp(long lastTradeTimestamp) {
        this.lastTradeTimestamp = lastTradeTimestamp;
    }

    public String getBestBidQuote() {
        return bestBidQuote;
    }

    public String getBestOfferQuote() {
        return bestOfferQuote;
    }

    public String getBestBidQuantity() {
        return bestBidQuantity;
    }

    public String getBestOfferQuantity() {
        return bestOfferQuantity;
    }

    public String getBestBidProvider() {
        return bestBidProvider;
    }

    public String getBestOfferProvider() {
        return bestOfferProvider;
    }

    public long getLastBestBidUpdate() {
        return lastBestBidUpdate;
    }

    public long getLastBestOfferUpdate() {
        return lastBestOfferUpdate;
    }

    public String getAggregateBidPrice() {
        return aggregateBidPrice;
    }

    public String getAggregateOfferPrice() {
        return aggregateOfferPrice;
    }

    public long getLastAggregateBidUpdate() {
        return lastAggregateBidUpdate;
    }

    public long getLastAggregateOfferUpdate() {
        return lastAggregateOfferUpdate;
    }

    public String getMarketBidQuote() {
        return marketBidQuote;
    }

    public String getMarketOfferQuote() {
        return marketOfferQuote;
    }

    public String getMarketBidQuantity() {
        return marketBidQuantity;
    }

    public String getMarketOfferQuantity() {
        return marketOfferQuantity;
    }

    public String getMarketBidQuantityIndicator() {
        return marketBidQuantityIndicator;
    }

    public String getMarketOfferQuantityIndicator() {
        return marketOfferQuantityIndicator;
    }

    public String getMarketBidOrderCount() {
        return marketBidOrderCount;
    }

    public String getMarketOfferOrderCount() {
        return marketOfferOrderCount;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public long getLastTradeTimestamp() {
        return lastTradeTimestamp;
    }

    /** "P" when the last trade was paid, "G" when given, "" before any. */
    public String getPaidGiven() {
        return paidGiven;
    }

    /** The forward points of an NDF's last snapshot, "" for none. */
    public String getForwardPoints() {
        return forwardPoints;
    }

    public String getSpotRate() {
        return spotRate;
    }


    public QuoteId getQuoteId() {
        return quoteId;
    }

    public Id getId() {
        return id;
    }

    public EMSConstants.Venue getVenue() {
        return venue;
    }

    public EMSConstants.Venue getBestBidVenue() {
        return bestBidVenue;
    }

    public EMSConstants.Venue getBestOfferVenue() {
        return bestOfferVenue;
    }

    public GuiReferenceDataItem getReferenceItem() {
        return referenceItem;
    }

    public GuiReferenceDataItem getEcnReferenceItem() {
        // Falls back to the main reference item when no ECN item is set.
        return ecnReferenceItem == null ? referenceItem : ecnReferenceItem;
    }

    public GuiReferenceDataItem getBestBidReferenceItem() {
        return bestBidReferenceItem;
    }

    public GuiReferenceDataItem getBestOfferReferenceItem() {
        return bestOfferReferenceItem;
    }

    public String getCurrencyPair() {
        return currencyPair;
    }

    public String getInstrumentDisplay() {
        return instrumentDisplay;
    }

    public DPSItem getDpsItem() {
        return dpsItem;
    }

    public long getLotSize() {
        // 1,000,000 when the pair has no DPS item; refreshAllSizes uses this as the fallback deal
        // size.
        return dpsItem == null ? 1000000L : dpsItem.getLotSize();
    }

    public String getSelectedDealSize() {
        return selectedDealSize;
    }

    public String getSelectedAccount() {
        return selectedAccount;
    }

    public EMSConstants.SecurityType getSecurityType() {
        // Without a reference item the quote counts as FX spot.
        return referenceItem == null ? EMSConstants.SecurityType.FXSPOT : referenceItem.getSecurityType();
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public Date getValueDate() {
        return valueDate;
    }

    public String getSubscribedVDate() {
        return subscribedVDate;
    }

    public SefDefinedField getSefDefinedField() {
        return sefDefinedField;
    }

    public Map<String, String> getUserDefinedFields() {
        return userDefinedFields;
    }

    /** Spot quotes have no montage factory. */
    public MontageFactory getMontageFactory() {
        return null;
    }

    public boolean isSpot() {
        // True unless a subclass overrides isNdf or isOption to return true.
        return !isNdf() && !isOption();
    }

    public boolean isNdf() {
        return false;
    }

    public boolean isOption() {
        return false;
    }

    /** Whether the best price shows whatever its size, rather than the price for the deal size. */
    public boolean isAlwaysDisplayBestPriceCheck() {
        // String.valueOf turns a missing preference into "null", so only a value of "true", in any
        // case, enables it.
        return "TRUE".equalsIgnoreCase(String.valueOf(LiquidityPreferencesModel.getInstance()
                .getGuiEmsPreferenceData().getPrefValue("ALWAYS_DISPLAY_BEST_PRICE")));
    }

    @Override
    public String toString() {
        // Gives the class name, the display name, then bid/offer, for example "SpotQuote EUR/USD
        // 1.10000/1.10030".
        return getClass().getSimpleName() + " " + instrumentDisplay + " " + bestBidQuote + "/" + bestOfferQuote;
    }
}
