package com.mibevo.ems.ui.misc;

import com.mibevo.ems.ui.preferences.GuiEmsCcyPair;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;

/**
 * What the order entry ticket reads of the currency pair screen it was opened from: the quote and
 * how it was hit, and the pair's order settings.
 */
public interface CurrencyPairFrameInterface {

	MatchingGridQuote getMatchingGridQuote();

	/** "B" when the user buys, "S" when the user sells. */
	String getOrderSide();

	GuiEmsCcyPair getGuiEmsCcyPair();

	EMSConstants.Venue getVenue();

	MatchingGridPanel.QuoteSelectionEvent.HitType getHitType();

	MatchingGridPanel.QuoteSelectionEvent getQuoteSelectionEvent();

	GuiReferenceDataItem getBankstreamReferenceDataItem();

	GuiReferenceDataItem getMatchingReferenceDataItem();

	/** The amount, in base units, e.g. "1000000". */
	String getOrderSize();

	/** The pair in the server's form, e.g. "EURUSD". */
	String getCurrPair();

	String getLiquiditySource();

	String getAccountsName();

	String getDealtCcy();

	String getOrderDestination();

	String getTenor();

	String getForwardPoints();

	String getSpotRate();

	String getProvider();

	String getInternalAccount();

	/** The display name of the venue with the best price on the order's side. */
	String findBestVenue();

	/** The pair's market data view: "Aggregate", "Venue", ... or "". */
	String getSelectedMarketDataView();
}
