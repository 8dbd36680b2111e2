package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.IEmsOrder;
import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;
import com.mibevo.ems.ui.misc.orderentry.builder.ExpiryTime;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderSubType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel;

import java.util.Map;

/**
 * The model of an order entry ticket: the order being entered and the limits it is checked
 * against. Venues are held by their server names ("TRM", "QF", "ACC", "BEST").
 */
public interface IOrderEntryTicketModel {

	/** The order the ticket amends or works, null for a new order. */
	IEmsOrder getEmsOrder();

	/** "Defined" or "Random". */
	String getTipQuantity();

	void setTipQuantity(String tipQuantity);

	/** The order's own fields by name, null when the user has none. */
	Map<String, String> getUserDefinedFields();

	OrderType getType();

	void setType(OrderType type);

	OrderType getOrderType();

	OrderSubType getSubType();

	ExpiryTime getExpiryTime();

	/** "Buy" or "Sell". */
	String getBuySell();

	MatchingGridPanel.QuoteSelectionEvent getQuoteSelectionEvent();

	boolean isLocked();

	/** The pair written "EUR/USD". */
	String getCcyPair();

	String getDealtCcy();

	String getVenue();

	/**
	 * @param selected whether the venue was picked on the ticket rather than defaulted
	 */
	void setVenue(String venue, boolean selected);

	String getLiquiditySource();

	void setLiquiditySource(String liquiditySource);

	String getDestination();

	void setDestination(String destination);

	String getAccount();

	boolean isLimitOrder();

	boolean isAvpx();

	boolean isMarketOrder();

	boolean isPegOrder();

	boolean isMetal();

	String getMaxSizeForLimitOrder();

	String getMaxSizeForMarketOrder();

	String getMaxSizeForPegOrder();

	LimitRateData getLimitRateData();

	/** The amount as a whole number of base units. */
	String getQuantity();

	/** The screen feeding the ticket its quote. */
	CurrencyPairFrameInterface getQuoteModel();

	/** The venue the ticket was opened for. */
	EMSConstants.Venue getVenueForReference();

	/** Takes the venue shown on the ticket ("Matching", ...) as the order's venue. */
	void populateOrderTypeAcces(String displayVenue);
}
