/*
 * Holds the NDF-specific state of a matching-grid quote: the NDF reference looked up by quote id,
 * its tenor and value date, and that value date formatted for the server. It also prices a
 * requested size against the depth-of-book bid or offer list by taking the first level whose
 * cumulative size covers the size. It also lets the tenor shown in the display text be swapped.
 */
package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.ems.ui.misc.DPSTableMap;
import com.mibevo.ems.ui.misc.TrmNDFReference;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.processors.TenorData;
import com.mibevo.liquidity.client.ui.matchgrid.DepthQuote;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;
import com.mibevo.liquidity.client.ui.montage.CdbQuote;
import com.mibevo.liquidity.client.ui.montage.MontageFactory;
import com.mibevo.liquidity.client.ui.montage.NdfMontageFactory;

import java.util.Date;
import java.util.List;

public abstract class NdfQuote extends MatchingGridQuote
{
	protected TrmNDFReference ndfReference;
	protected String tenor;
	protected String subscribedVDate;
	protected MontageFactory montageFactory = new NdfMontageFactory();

	public NdfQuote(QuoteId quoteId)
	{
		super(quoteId);
		ndfReference = DPSTableMap.getInstance().getTrmNDFReference(quoteId.getId());
		// A missing reference is fatal: construction fails with a RuntimeException naming the id,
		// so no quote exists without one.
		if (ndfReference == null)
		{
			throw new RuntimeException("NDF Reference does not exist for id: "+quoteId.getId());
		}
		tenor = ndfReference.getTenor();
		valueDate = ndfReference.getValueDate();
		subscribedVDate = TenorData.serverFormat.format(valueDate);
		// The tenor is appended once at construction, and setTenor relies on this trailing
		// space-plus-tenor suffix when it swaps it.
		instrumentDisplay = instrumentDisplay + " " + tenor;
	}

	public MontageFactory getMontageFactory()
	{
		return montageFactory;
	}

	public String getTenor()
	{
		return tenor;
	}

	public boolean isNdf()
	{
		return true;
	}

	public TrmNDFReference getNdfReference()
	{
		return ndfReference;
	}

	public Date getValueDate()
	{
		return valueDate;
	}
	
	public String getSubscribedVDate()
	{
		return subscribedVDate;
	}

	/**
	 * This returns the price for the given quantity from the Bids book(DOBBids).
	 * The returned notional size is in millions.
	 */
	public CdbQuote calculateVwapBid(long requestedSize)
	{
		List<DepthQuote> bids = dobBids;
		double summOfWeightedPrices = 0;
		String vwapPrice = null;
		int size = bids.size();
		EMSConstants.Venue avgVenue = EMSConstants.Venue.NONE;

		for (int i = 0; i < size; i++)
		{
			DepthQuote bidQuote = bids.get(i);

			// Levels are scanned in list order, and the first one whose cumulative size reaches
			// the request is used. Example: with cumulative sizes 1M, 3M and 5M, a request of
			// 2,000,000 picks the second level. A request of 6,000,000 finds none and returns
			// null, as does an empty book.
			if (bidQuote.getCumulativeSize() >= requestedSize)
			{
				long amount = requestedSize;
				String notional = null;

				vwapPrice = bidQuote.getQuote();

				vwapPrice = formatQuote(vwapPrice);
				// Integer division truncates to whole millions, so 2,500,000 becomes "2" and
				// anything below 1,000,000 becomes "0".
				notional = Long.toString(amount/1000000);

				CdbQuote cdbQuote = new CdbQuote(
					formatQuote(Double.parseDouble(bidQuote.getQuote())),
					notional,
					vwapPrice);

				// avgVenue is still NONE at this point, so the result carries the venue of the
				// level that covered the size.
				if(avgVenue == EMSConstants.Venue.NONE)
				{
					avgVenue = bidQuote.getVenue();
				}
				else if (avgVenue != bidQuote.getVenue())
					avgVenue = EMSConstants.Venue.MULTI;

				cdbQuote.setVenue(avgVenue);
				return cdbQuote;
			}
			summOfWeightedPrices += bidQuote.getSize()
				* Double.parseDouble(bidQuote.getQuote());
		}
		return null;
	}

	/**
	 * This returns the price for the given quantity from the Offers book(DOBOffers).
	 * The returned notional size is in millions.
	 */
	public CdbQuote calculateVwapOffer(long requestedSize)
	{
		List<DepthQuote> offers = dobOffers;
		double summOfWeightedPrices = 0;
		String vwapPrice = null;
		int size = offers.size();
		EMSConstants.Venue avgVenue = EMSConstants.Venue.NONE;

		for (int i = 0; i < size; i++)
		{
			DepthQuote offerQuote = offers.get(i);

			// Same selection as the bid side, applied to dobOffers.
			if (offerQuote.getCumulativeSize() >= requestedSize)
			{
				long amount = requestedSize;
				String notional = null;

				vwapPrice = offerQuote.getQuote();
				vwapPrice = formatQuote(vwapPrice);
				notional = Long.toString(amount/1000000);
				
				CdbQuote cdbQuote = new CdbQuote(
						formatQuote(Double.parseDouble(offerQuote.getQuote())),
						notional,
						vwapPrice);

				if (avgVenue == EMSConstants.Venue.NONE)
				{
					avgVenue = offerQuote.getVenue();
				}
				else if(avgVenue != offerQuote.getVenue())
					avgVenue = EMSConstants.Venue.MULTI;

				cdbQuote.setVenue(avgVenue);
				return cdbQuote;
			}
			summOfWeightedPrices += offerQuote.getSize()
				* Double.parseDouble(offerQuote.getQuote());
		}
		return null;
	}

	public void setTenor(String tenor)
	{
		// Replaces the current tenor suffix of the display text with the new tenor.
		String oldSuffix = " " + this.tenor;
		// Example: "EUR/USD 1M" with tenor 1M and setTenor("3M") gives "EUR/USD 3M". If the old
		// suffix is absent, the new tenor is simply appended.
		if (instrumentDisplay.endsWith(oldSuffix))
		{
			instrumentDisplay = instrumentDisplay.substring(0, instrumentDisplay.length() - oldSuffix.length());
		}
		this.tenor = tenor;
		instrumentDisplay = instrumentDisplay + " " + tenor;
	}
}
