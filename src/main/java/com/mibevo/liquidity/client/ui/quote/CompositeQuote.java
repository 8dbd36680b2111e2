package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.matchgrid.DepthQuote;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;

import java.util.Set;

/**
 * Applied to quotes subscribed against multiple venues. 
 */
public interface CompositeQuote
{
	/**
	 * Returns the set of venues associated with this quote, not including the
	 * passed in venue, if the venue is not matching. If the venue is matching,
	 * returns the set of venues excluding matching.
	 * @param venue the venue to exclude, if not the match engine
	 * @return the venues associated with the quote
	 */
	Set<EMSConstants.Venue> getVenues(EMSConstants.Venue venue);
	/**
	 * Returns all venues for this quote.
	 * @return all venues for this quote
	 */
	Set<EMSConstants.Venue> getVenues();
	/**
	 * Returns the quote associated with the specified venue
	 * @param venue the venue
	 * @return the quote associated with the venue
	 */
	MatchingGridQuote getQuoteForVenue(EMSConstants.Venue venue);
	/**
	 * Returns the match engine quote, if any. Otherwise, returns the
	 * composite quote.
	 * @return the match engine quote
	 */
	MatchingGridQuote getBankstreamQuote();
	/**
	 * Calculates the best bid/offer from the given venue list, or all
	 * venues, if no venue list is specified.
	 * @param venues the venue list to use, if any otherwise null
	 * @return the array of best bid, and best offer
	 */
	DepthQuote[] calculateBbo(Set<EMSConstants.Venue> venues);
}
