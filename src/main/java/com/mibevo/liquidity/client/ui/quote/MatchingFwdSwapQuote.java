/*
 * Builds a forward-swap quote for the matching venue from the forward swap reference found by the
 * quote id. Each call to subscribeImpl sends one snapshot order-book subscription request.
 * Unsubscribing always goes through the shared default path and reports success, and no order
 * entry window is offered.
 */
package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.misc.DPSTableMap;
import com.mibevo.ems.ui.misc.orderentry.OrderEntryWindow;
import com.mibevo.ems.ui.preferences.GuiMDEMessageFactory;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.ems.util.messages.MDEProtocolSubscriptionRequestMessage;
import com.mibevo.liquidity.client.processors.SubscriptionInfo;

public class MatchingFwdSwapQuote extends FwdSwapQuote
{
	public MatchingFwdSwapQuote(QuoteIdMatching quoteId)
	{
		super(quoteId);
		venue = EMSConstants.Venue.MATCHING;
		// The reference lookup by id must succeed here, because every field assigned below is read
		// from it, and initialize() runs only once they are all set.
		fwdSwapsReference = DPSTableMap.getInstance().getTrmFwdSwapsReference(id);
		referenceItem = fwdSwapsReference.getReferenceDataItem();
		bestBidReferenceItem = referenceItem;
		bestOfferReferenceItem = referenceItem;
		instrument = fwdSwapsReference.getMapiCcyPair();
		instrumentDisplay = fwdSwapsReference.displayFormat();
		tenor = fwdSwapsReference.getTenor().toString(); 
		initialize();
	}

	protected void subscribeImpl()
	{
		// Each call takes a fresh subscription id before the request is built, so the id sent and
		// the id stored on the quote match.
		subscriptionId = SubscriptionInfo.getNextSubscriptinId();
		MDEProtocolSubscriptionRequestMessage mdeSubsRequest = GuiMDEMessageFactory.createSubscriptionRequestMessage();
		mdeSubsRequest.setSubscriptionID(subscriptionId);
		mdeSubsRequest.setSubscriptionFormat("SNAPSHOT");
		mdeSubsRequest.setFormatID("1");
		mdeSubsRequest.setCurrencyPair(currencyPair);
		mdeSubsRequest.setVenueName("TRM");
		mdeSubsRequest.setAccount("");
		mdeSubsRequest.setSecurityType(EMSConstants.SecurityType.FXSWAP.getValue());
		mdeSubsRequest.setBaseOrTerm("BASE");
		mdeSubsRequest.setProvider("");
		mdeSubsRequest.setTenor(tenor);
		// A failed send is logged and clears subscriptionId, so the quote is not left looking subscribed.
		DataRecord dataRecord = mdeSubsRequest.toDataRecord();
		try
		{
			EmsServerConnector.getInstance().sendOrderBookSubscriptionRequest(dataRecord);
		}
		catch (Throwable t)
		{
			logger.error(t);
			subscriptionId = null;
		}
	}

	protected boolean unsubscribeImpl()
	{
		unsubscribeDefault();
		return true;
	}

	public OrderEntryWindow createOrderEntryWindow()
	{
		return null;
	}
}
