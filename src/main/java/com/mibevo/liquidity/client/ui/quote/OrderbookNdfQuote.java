/*
 * An NDF quote on the order book (venue ACC). Unlike the bank stream quotes, it builds its own
 * SNAPSHOT request for the "ORDBK" venue with an aggregated book view and the tenor. That request
 * carries no provider list and no quote size.
 */
package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.misc.orderentry.OrderEntryWindow;
import com.mibevo.ems.ui.preferences.GuiMDEMessageFactory;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.ems.util.messages.MDEProtocolSubscriptionRequestMessage;
import com.mibevo.liquidity.client.processors.SubscriptionInfo;

/**
 * Order book quote of an NDF.
 */
public class OrderbookNdfQuote extends NdfQuote {

    public OrderbookNdfQuote(QuoteIdOrderbook quoteId) {
        super(quoteId);
        venue = EMSConstants.Venue.ACC;
        referenceItem = ndfReference.getReferenceDataItem();
        bestBidReferenceItem = referenceItem;
        bestOfferReferenceItem = referenceItem;
        initialize();
    }

    @Override
    protected void subscribeImpl() {
        // The id is assigned before the send, so it stays set even when the send fails.
        subscriptionId = SubscriptionInfo.getNextSubscriptinId();
        MDEProtocolSubscriptionRequestMessage request = GuiMDEMessageFactory.createSubscriptionRequestMessage();
        request.setSubscriptionID(subscriptionId);
        request.setSubscriptionFormat("SNAPSHOT");
        request.setFormatID("1");
        request.setCurrencyPair(currencyPair);
        request.setVenueName("ORDBK");
        request.setAccount(selectedAccount);
        request.setSecurityType(EMSConstants.SecurityType.FXNDF.getValue());
        request.setBaseOrTerm("BASE");
        request.setTenor(tenor);
        // AGGREGATED asks for the book with its orders summed per level rather than one by one.
        request.setBookView("AGGREGATED");
        // Any Throwable from the connector is logged and swallowed, so subscribeImpl never throws
        // to its caller.
        try {
            EmsServerConnector.getInstance().sendOrderBookSubscriptionRequest(request.toDataRecord());
        } catch (Throwable t) {
            logger.error(t);
        }
    }

    @Override
    protected boolean unsubscribeImpl() {
        // Reports success whatever unsubscribeDefault does.
        unsubscribeDefault();
        return true;
    }

    @Override
    public OrderEntryWindow createOrderEntryWindow() {
        return null;
    }
}
