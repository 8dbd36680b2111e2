/*
 * Subscribes NDF quotes on the matching venue to the order book while letting several quotes on
 * the same currency pair share one server subscription. A static map from currency pair to weak
 * references records which quotes hold that subscription. The first quote to subscribe sends the
 * request and registers itself, and later ones copy a live holder's subscription id. Unsubscribing
 * removes the quote and any collected references, and the default unsubscribe runs only when the
 * list for the pair becomes empty. All map access is synchronized on the map itself.
 */
package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.misc.orderentry.OrderEntryWindow;
import com.mibevo.ems.ui.preferences.GuiMDEMessageFactory;
import com.mibevo.ems.ui.references.GuiEmsReferenceData;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.ems.util.messages.MDEProtocolSubscriptionRequestMessage;
import com.mibevo.liquidity.client.processors.SubscriptionInfo;
import com.mibevo.liquidity.client.ui.quotepanel.QuoteCcyPairPanelModelData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MatchingNdfQuote extends NdfQuote
{
	/**
	 * Weak references let a quote that is garbage collected without unsubscribing drop out. Such
	 * entries count as absent during reuse and are purged on the next unsubscribe for that pair.
	 */
	private static Map<String, ArrayList<WeakReference<MatchingNdfQuote>>> subscribedNdfs =
		new HashMap<String, ArrayList<WeakReference<MatchingNdfQuote>>>();
	
	public MatchingNdfQuote(QuoteIdMatching quoteId)
	{
		super(quoteId);
		venue = EMSConstants.Venue.MATCHING;
		referenceItem = ndfReference.getReferenceDataItem();
		bestBidReferenceItem = referenceItem;
		bestOfferReferenceItem = referenceItem;
		instrument = ndfReference.displayFormat();
		instrumentDisplay = instrument;
		initialize();
	}

	public static void clearSubscriptionInformation()
	{
		subscribedNdfs.clear();
	}
	
	protected void subscribeImpl()
	{
		synchronized (subscribedNdfs)
		{
			ArrayList<WeakReference<MatchingNdfQuote>> subscriptions = subscribedNdfs.get(currencyPair);
			
			if (subscriptions != null)
			{
				// Reuse the subscription of a live quote on the same currency pair
				for (WeakReference<MatchingNdfQuote> ref : subscriptions)
				{
					MatchingNdfQuote quote = ref.get();
					if (quote != null)
					{
						// The quote is not added to the list here; in this class only a successful
						// send below or handleSubesequentSubscriptionRequest adds it.
						subscriptionId = quote.getSubscriptionId();
						return;
					}
				}
			}
		}
		
		subscriptionId = SubscriptionInfo.getNextSubscriptinId();
		MDEProtocolSubscriptionRequestMessage mdeSubsRequest = GuiMDEMessageFactory.createSubscriptionRequestMessage();
		mdeSubsRequest.setSubscriptionID(subscriptionId);
		mdeSubsRequest.setSubscriptionFormat("SNAPSHOT");
		mdeSubsRequest.setFormatID("1");
		mdeSubsRequest.setCurrencyPair(currencyPair);
		mdeSubsRequest.setVenueName("ORDBK");
		mdeSubsRequest.setAccount(selectedAccount);
		mdeSubsRequest.setSecurityType(EMSConstants.SecurityType.FXNDF.getValue());
		mdeSubsRequest.setBaseOrTerm("BASE");
		mdeSubsRequest.setProvider("");
		mdeSubsRequest.setTenor("");
		mdeSubsRequest.setSecurityType(EMSConstants.SecurityType.FXNDF.getValue());

		boolean isSef = QuoteCcyPairPanelModelData.SefMDE.SEF.equals(getSefDefinedField().getSefMDE())
            && GuiEmsReferenceData.getInstance().getSefRefData().isSefMember()
            && dpsItem.isSefAvailable();

		// When both SEF checks pass, the flag is Y or N. The later MATCHINGNDF assignment
		// overrides it whenever its own condition holds, because it runs second.
		if (dpsItem!=null && dpsItem.isSefAvailable() && GuiEmsReferenceData.getInstance().getSefRefData().isSefMember())
		{
			mdeSubsRequest.setSefDataOnly(isSef?"Y":"N");
		}
		if (GuiEmsReferenceData.isMatchingNDFSubRole() && !getSefDefinedField().isMandatorySef())
		{
			mdeSubsRequest.setSefDataOnly("MATCHINGNDF");
		}

		mdeSubsRequest.setValueDate("");
		DataRecord dataRecord= mdeSubsRequest.toDataRecord();
		try
		{
			EmsServerConnector.getInstance().sendOrderBookSubscriptionRequest(dataRecord);

			// Registration happens only after the send returns. If the send throws, the quote is
			// not recorded and later quotes on the pair will not reuse its id.
			synchronized (subscribedNdfs)
			{
				ArrayList<WeakReference<MatchingNdfQuote>> subscriptions = subscribedNdfs.get(currencyPair);
				if (subscriptions == null)
				{
					subscriptions = new ArrayList<WeakReference<MatchingNdfQuote>>();
					subscribedNdfs.put(currencyPair, subscriptions);
				}
				subscriptions.add(new WeakReference<MatchingNdfQuote>(this));
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	protected void handleSubesequentSubscriptionRequest()
	{
		super.handleSubesequentSubscriptionRequest();
		synchronized (subscribedNdfs)
		{
			ArrayList<WeakReference<MatchingNdfQuote>> subscriptions = subscribedNdfs.get(currencyPair);
			if (subscriptions == null)
			{
				subscriptions = new ArrayList<WeakReference<MatchingNdfQuote>>();
				subscribedNdfs.put(currencyPair, subscriptions);
			}
			
			// Guards against duplicates, so repeated calls for the same quote leave a single
			// entry.
			for (WeakReference<MatchingNdfQuote> ref : subscriptions)
			{
				MatchingNdfQuote quote = ref.get();
				if (quote != null)
				{
					if (quote == this)
					{
						return;
					}
				}
			}
			subscriptions.add(new WeakReference<MatchingNdfQuote>(this));
		}
	}

	protected boolean unsubscribeImpl()
	{
		try
		{
			synchronized (subscribedNdfs)
			{
				ArrayList<WeakReference<MatchingNdfQuote>> subscriptions = subscribedNdfs.get(currencyPair);
				if (subscriptions == null || subscriptions.size() == 0)
				{
					return true;
				}
				
				ArrayList<WeakReference<MatchingNdfQuote>> refsToRemove = new ArrayList<WeakReference<MatchingNdfQuote>>();
				for (WeakReference<MatchingNdfQuote> ref : subscriptions)
				{
					MatchingNdfQuote quote = ref.get();
					if (quote != null)
					{
						if (quote == this)
						{
							refsToRemove.add(ref);
						}
					}
					else
					{
						refsToRemove.add(ref);
					}
				}
				subscriptions.removeAll(refsToRemove);
				// Example: with quotes A and B on one pair, A unsubscribing leaves [B] and returns
				// false without a server unsubscribe. B then empties the list, triggers
				// unsubscribeDefault and returns true.
				if (subscriptions.size() == 0)
				{
					unsubscribeDefault();
					return true;
				}
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		return false;
	}

	public OrderEntryWindow createOrderEntryWindow()
	{
		return null;
	}
}
