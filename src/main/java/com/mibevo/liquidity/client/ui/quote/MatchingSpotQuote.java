/*
 * Builds a spot quote for the matching venue from the TRM spot reference held by the quote's
 * dpsItem. Each call to subscribeImpl sends one snapshot order-book request. After the inherited
 * best bid/offer calculation, both best venues are pinned to the matching venue.
 */
package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.misc.TrmSpotReference;
import com.mibevo.ems.ui.misc.orderentry.OrderEntryWindow;
import com.mibevo.ems.ui.preferences.GuiMDEMessageFactory;
import com.mibevo.ems.ui.references.GuiEmsReferenceData;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.ems.util.messages.MDEProtocolSubscriptionRequestMessage;
import com.mibevo.liquidity.client.processors.SubscriptionInfo;

public class MatchingSpotQuote extends SpotQuote
{
	/**
	 * Field initializers run after super(quoteId) returns and before the constructor body. This
	 * therefore reads dpsItem as the superclass constructor left it.
	 */
	protected TrmSpotReference trmSpotReference = dpsItem.getTrmSpotReference();

	public MatchingSpotQuote(QuoteIdMatching quoteId)
	{
		super(quoteId);
		referenceItem = trmSpotReference.getReferenceDataItem();
		bestBidReferenceItem = referenceItem;
		bestOfferReferenceItem = referenceItem;
		venue = EMSConstants.Venue.MATCHING;
		initialize();
	}

	public void subscribeImpl()
	{
		subscriptionId = SubscriptionInfo.getNextSubscriptinId();
		MDEProtocolSubscriptionRequestMessage mdeSubsRequest = GuiMDEMessageFactory.createSubscriptionRequestMessage();
		mdeSubsRequest.setSubscriptionID(subscriptionId);
		mdeSubsRequest.setSubscriptionFormat("SNAPSHOT");
		mdeSubsRequest.setFormatID("1");
		mdeSubsRequest.setCurrencyPair(currencyPair);
		mdeSubsRequest.setVenueName("TRM");
		mdeSubsRequest.setAccount("");
		mdeSubsRequest.setSecurityType(EMSConstants.SecurityType.FXSPOT.getValue());
		mdeSubsRequest.setBaseOrTerm("BASE");
		mdeSubsRequest.setProvider("");

		//checking for role
		if(GuiEmsReferenceData.hasOnlyAccelorRole())
 		{
			//Request an aggregated book without quote levels
 			mdeSubsRequest.setBookView("AGGREGATED");
 			mdeSubsRequest.setBookDepth("0");
  			mdeSubsRequest.setQuoteSize("");
 		}

		// A send failure is only logged, and subscriptionId keeps the new value taken above.
		try
		{
			EmsServerConnector.getInstance().sendOrderBookSubscriptionRequest(mdeSubsRequest.toDataRecord());
		}
		catch (Throwable t) 
		{
			logger.error(t);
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
	
	public void calculateBbo()
	{
		super.calculateBbo();
		// Both sides are overwritten after the superclass runs. Whatever venue it chose, the best
		// bid and offer are reported as MATCHING.
		bestBidVenue = EMSConstants.Venue.MATCHING;
		bestOfferVenue = EMSConstants.Venue.MATCHING;
	}
}
