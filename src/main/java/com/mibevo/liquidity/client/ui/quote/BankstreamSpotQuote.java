package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.misc.orderentry.OrderEntryWindow;
import com.mibevo.ems.ui.preferences.GuiMDEMessageFactory;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.ems.util.messages.MDEProtocolSubscriptionRequestMessage;
import com.mibevo.liquidity.client.processors.SubscriptionInfo;
import com.mibevo.liquidity.client.ui.matchgrid.DepthQuote;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;
import com.mibevo.liquidity.client.ui.montage.CdbQuote;
import com.mibevo.liquidity.client.ui.utils.UiUtils;

/**
 * Bank stream (Price Stream) quote of a spot pair: the providers' prices for the selected deal
 * size. Its best bid and offer may also weigh the electronic venues' best for that size, which the
 * composite quote sets.
 */
public class BankstreamSpotQuote extends SpotQuote {

    private CdbQuote ecnBestBid;
    private CdbQuote ecnBestOffer;
    private DepthQuote bestBidDepthQuote;
    private DepthQuote bestOfferDepthQuote;

    public BankstreamSpotQuote(QuoteIdBankstream quoteId) {
        super(quoteId);
        venue = EMSConstants.Venue.QF;
        referenceItem = dpsItem.getReferenceDataItem();
        bestBidReferenceItem = referenceItem;
        bestOfferReferenceItem = referenceItem;
        initialize();
    }

    public String getBaseOrTerm() {
        return selectedBaseOrTerm;
    }

    public String getDefaultDealSize() {
        return defaultDealSize;
    }

    @Override
    protected void subscribeImpl() {
        subscriptionId = subscribe(this, EMSConstants.SecurityType.FXSPOT, "");
    }

    /** Subscribes a bank stream quote to its providers' prices for its deal size. */
    static String subscribe(MatchingGridQuote quote, EMSConstants.SecurityType type, String tenor) {
        String subscriptionId = SubscriptionInfo.getNextSubscriptinId();
        MDEProtocolSubscriptionRequestMessage request = GuiMDEMessageFactory.createSubscriptionRequestMessage();
        request.setSubscriptionID(subscriptionId);
        request.setSubscriptionFormat("SNAPSHOT");
        request.setFormatID("1");
        request.setCurrencyPair(quote.getCurrencyPair());
        request.setVenueName("QF");
        request.setAccount(quote.getSelectedAccount());
        request.setSecurityType(type.getValue());
        request.setBaseOrTerm("BASE");
        request.setProvider(UiUtils.getPreferredProviders(quote.getCurrencyPair()));
        request.setTenor(tenor);
        request.setQuoteSize(quote.getSelectedDealSize());
        try {
            EmsServerConnector.getInstance().sendOrderBookSubscriptionRequest(request.toDataRecord());
        } catch (Throwable t) {
            logger.error(t);
        }
        return subscriptionId;
    }

    @Override
    protected boolean unsubscribeImpl() {
        unsubscribeDefault();
        return true;
    }

    /** The providers' best bid and offer, with the electronic venues' best when asked. */
    public DepthQuote[] calculateBbo(boolean withEcn) {
        return withEcn ? calculateBbo(ecnBestBid, ecnBestOffer) : calculateBbo(null, null);
    }

    /** The providers' best bid and offer against the given electronic best, the better of each. */
    public DepthQuote[] calculateBbo(CdbQuote ecnBid, CdbQuote ecnOffer) {
        return better(calculateBbo(venue), createDepthQuoteFromCdb(ecnBid), createDepthQuoteFromCdb(ecnOffer));
    }

    static DepthQuote[] better(DepthQuote[] bbo, DepthQuote ecnBid, DepthQuote ecnOffer) {
        DepthQuote[] result = {bbo[0], bbo[1]};
        if (ecnBid != null && (result[0] == null || ecnBid.getQuoteValue() > result[0].getQuoteValue())) {
            result[0] = ecnBid;
        }
        if (ecnOffer != null && (result[1] == null || ecnOffer.getQuoteValue() < result[1].getQuoteValue())) {
            result[1] = ecnOffer;
        }
        return result;
    }

    /** Keeps the electronic best for the deal size and recalculates the best bid and offer. */
    public void setEcnBestBidOffer(CdbQuote ecnBid, CdbQuote ecnOffer) {
        this.ecnBestBid = ecnBid;
        this.ecnBestOffer = ecnOffer;
        DepthQuote[] bbo = calculateBbo(true);
        bestBidDepthQuote = bbo[0];
        bestOfferDepthQuote = bbo[1];
    }

    /** A level for the price of a book for an amount; null for none. */
    public DepthQuote createDepthQuoteFromCdb(CdbQuote cdb) {
        return fromCdb(cdb);
    }

    static DepthQuote fromCdb(CdbQuote cdb) {
        if (cdb == null) {
            return null;
        }
        long size = Long.parseLong(cdb.getCumulativeSize());
        DepthQuote depthQuote = new DepthQuote(size, cdb.getVwapQuote(), size, cdb.getVenue().getEcnName(), "",
                cdb.getVenue(), cdb.getReferenceItem());
        depthQuote.setVwapPrice(cdb.getVwapQuote());
        depthQuote.setQuantityIndicator(cdb.getQuantityIndicator());
        return depthQuote;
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
