/*
 * Adapts a quote selection event from the grid panel to the CurrencyPairFrameInterface that the
 * order ticket reads. Each query is answered from the event, its quote, or the quote's
 * currency-pair preferences. Side and size come from the event's hit type and edited column.
 * Reference data comes from the quote's DPS item when there is one. Forward points and spot rate
 * come from the hit venue's member quote when the quote is a composite. Nothing is cached: every
 * answer is recomputed on each call, so it reflects the quote's state at that moment.
 */
package com.mibevo.liquidity.client.ui.matchgrid;

import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;
import com.mibevo.ems.ui.misc.GuiReferenceDataItem;
import com.mibevo.ems.ui.misc.orderentry.TypeVenuePanel;
import com.mibevo.ems.ui.preferences.GuiEmsCcyPair;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.quote.CompositeQuote;
import com.mibevo.liquidity.client.ui.quote.NdfQuote;

/**
 * What the order entry ticket reads of a quote hit on the grid.
 */
public class QuoteSelectionProxy implements CurrencyPairFrameInterface {

    private final MatchingGridPanel.QuoteSelectionEvent event;
    private final MatchingGridQuote quote;

    public QuoteSelectionProxy(MatchingGridPanel.QuoteSelectionEvent event) {
        this.event = event;
        this.quote = event.getQuote();
    }

    @Override
    public MatchingGridQuote getMatchingGridQuote() {
        return quote;
    }

    /** Hitting the bid or a bid level (yours) sells, hitting the offer or an offer level (mine) buys. */
    @Override
    public String getOrderSide() {
        // The test is on the name prefix, so every hit type whose name starts with YOURS sells;
        // BID also sells, and all other types buy.
        return event.getHitType() == MatchingGridPanel.QuoteSelectionEvent.HitType.BID
                || event.getHitType().name().startsWith("YOURS") ? "S" : "B";
    }

    @Override
    public GuiEmsCcyPair getGuiEmsCcyPair() {
        return quote.getGuiEmsCcyPairForCurrentPreferences();
    }

    @Override
    public EMSConstants.Venue getVenue() {
        return event.getVenue();
    }

    @Override
    public MatchingGridPanel.QuoteSelectionEvent.HitType getHitType() {
        return event.getHitType();
    }

    @Override
    public MatchingGridPanel.QuoteSelectionEvent getQuoteSelectionEvent() {
        return event;
    }

    @Override
    public GuiReferenceDataItem getBankstreamReferenceDataItem() {
        // NDF quotes, and quotes with no DPS item, use the quote's own reference item; otherwise
        // the DPS item supplies it.
        return quote.isNdf() || quote.getDpsItem() == null ? quote.getReferenceItem() : quote.getDpsItem().getReferenceDataItem();
    }

    @Override
    public GuiReferenceDataItem getMatchingReferenceDataItem() {
        // Adds a third fallback to the rule above: a DPS item with no spot reference also yields
        // the quote's own reference item.
        return quote.isNdf() || quote.getDpsItem() == null || quote.getDpsItem().getTrmSpotReference() == null
                ? quote.getReferenceItem() : quote.getDpsItem().getTrmSpotReference().getReferenceDataItem();
    }

    /** The deal size, the level's size for a depth level hit by its quantity, the size up to it by its average price. */
    @Override
    public String getOrderSize() {
        MatchingGridTableModel.ColumnName column = event.getColumnEdited();
        // The size columns are checked before the hit type, so a hit on a size cell takes the
        // single level's size even when the hit type name ends in _VWAP.
        if (column == MatchingGridTableModel.ColumnName.BID_SIZE || column == MatchingGridTableModel.ColumnName.OFFER_SIZE) {
            return String.valueOf(event.getDepthQuote().getSize());
        }
        return event.getHitType().name().endsWith("_VWAP") ? String.valueOf(event.getDepthQuote().getCumulativeSize())
                : quote.getSelectedDealSize();
    }

    @Override
    public String getCurrPair() {
        // For example, "EUR/USD" becomes "EURUSD".
        return quote.getCurrencyPair().replace("/", "");
    }

    @Override
    public String getLiquiditySource() {
        return event.getVenue().getEcnName();
    }

    @Override
    public String getAccountsName() {
        return getGuiEmsCcyPair().getAccount();
    }

    @Override
    public String getDealtCcy() {
        return quote.getDealtCcy();
    }

    @Override
    public String getOrderDestination() {
        return event.getProvider();
    }

    @Override
    public String getTenor() {
        // Any quote that is not an NdfQuote is reported as spot.
        return quote instanceof NdfQuote ? ((NdfQuote) quote).getTenor() : "SPOT";
    }

    @Override
    public String getForwardPoints() {
        return venueQuote().getForwardPoints();
    }

    @Override
    public String getSpotRate() {
        return venueQuote().getSpotRate();
    }

    /** The quote of the venue hit, for the prices only it has. */
    private MatchingGridQuote venueQuote() {
        if (quote instanceof CompositeQuote) {
            MatchingGridQuote member = ((CompositeQuote) quote).getQuoteForVenue(event.getVenue());
            if (member == null) {
                for (EMSConstants.Venue venue : ((CompositeQuote) quote).getVenues()) {
                    member = ((CompositeQuote) quote).getQuoteForVenue(venue);
                }
            }
            // If no member quote was found, the composite itself answers.
            return member == null ? quote : member;
        }
        return quote;
    }

    @Override
    public String getProvider() {
        return event.getProvider();
    }

    @Override
    public String getInternalAccount() {
        return "";
    }

    @Override
    public String findBestVenue() {
        // A buy takes the venue of the best offer and a sell the venue of the best bid. If that
        // venue translates to an empty string, the resting order venue from the currency-pair
        // preferences is used instead.
        EMSConstants.Venue best = "B".equals(getOrderSide()) ? quote.getBestOfferVenue() : quote.getBestBidVenue();
        String venue = TypeVenuePanel.translateVenueToString(best);
        return venue.isEmpty() ? getGuiEmsCcyPair().getRestingOrderVenue() : venue;
    }

    @Override
    public String getSelectedMarketDataView() {
        return getGuiEmsCcyPair().getMarketDataView();
    }
}
