/*
 * Backs an order ticket opened from a matching grid quote. Most values are read live from the
 * CurrencyPairFrameInterface proxy, and only the type, tip quantity and venue routing are kept
 * locally. The constructor takes the subtype from the quote's class and the tip from the iceberg
 * preference. It gets the venue by passing a display name to populateOrderTypeAcces, and the
 * liquidity source and destination copy that venue. Ticket panels later change the type and venue
 * through the setters, and the limit checks and max sizes follow the current type and pair.
 */
package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.ui.IEmsOrder;
import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;
import com.mibevo.ems.ui.misc.DPSItem;
import com.mibevo.ems.ui.misc.functional.RefPrefDataUtils;
import com.mibevo.ems.ui.misc.orderentry.builder.ExpiryTime;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderSubType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;
import com.mibevo.ems.ui.misc.orderentry.builder.Venue;
import com.mibevo.ems.ui.references.GuiEmsReferenceData;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;
import com.mibevo.liquidity.client.ui.quote.NdfQuote;
import com.mibevo.liquidity.client.ui.quote.OptionQuote;
import com.mibevo.liquidity.client.ui.setup.models.LiquidityPreferencesModel;

import java.util.Map;

/**
 * The model of a ticket opened from a quote of the grid: the quote hit, the side, the amount and
 * the venue, and the pair's limits.
 */
public class OrderEntryTicketModel implements IOrderEntryTicketModel {

	/**
	 * Supplies the quote, side, size, account and hit details. They are read on each call, never
	 * cached here.
	 */
	private final CurrencyPairFrameInterface proxy;
	private final OrderSubType subType;
	/**
	 * Changed by setType when another order type is picked; getType and getOrderType both return
	 * it.
	 */
	private OrderType type;
	private String tipQuantity;
	/**
	 * Server venue name set only by populateOrderTypeAcces; it stays null while no Venue's display
	 * text has matched.
	 */
	private String venue;
	private String liquiditySource;
	private String destination;

	public OrderEntryTicketModel(CurrencyPairFrameInterface proxy, OrderType type) {
		this.proxy = proxy;
		this.type = type;
		MatchingGridQuote quote = proxy.getMatchingGridQuote();
		// An NdfQuote gives NDF and an OptionQuote gives OPT. Any other quote, a null one
		// included, gives SPOT.
		subType = quote instanceof NdfQuote ? OrderSubType.NDF : quote instanceof OptionQuote ? OrderSubType.OPT : OrderSubType.SPOT;
		Object tip = LiquidityPreferencesModel.getInstance().getGuiEmsPreferenceData().getPrefValue(OrderEntryFlowControlPanel.ICEBERG_TIP);
		// With no stored preference the tip starts as Defined; otherwise the stored value's string
		// form is used as it is.
		tipQuantity = tip == null ? AbstractOrderEntryPanel.DEFINED_TIP : tip.toString();
		String display = TypeVenuePanel.translateVenueToString(proxy.getVenue());
		// When the proxy's venue translates to an empty display name, the pair's resting order
		// venue is used instead.
		populateOrderTypeAcces(display.isEmpty() ? proxy.getGuiEmsCcyPair().getRestingOrderVenue() : display);
		// Both start on the same server name, so an unmatched display name leaves all three null.
		liquiditySource = venue;
		destination = venue;
	}

	@Override
	public IEmsOrder getEmsOrder() {
		// This model never carries an existing order and always returns null.
		return null;
	}

	@Override
	public String getTipQuantity() {
		return tipQuantity;
	}

	@Override
	public void setTipQuantity(String tipQuantity) {
		this.tipQuantity = tipQuantity;
	}

	@Override
	public Map<String, String> getUserDefinedFields() {
		return proxy.getMatchingGridQuote().getUserDefinedFields();
	}

	@Override
	public OrderType getType() {
		return type;
	}

	@Override
	public void setType(OrderType type) {
		this.type = type;
	}

	@Override
	public OrderType getOrderType() {
		return type;
	}

	@Override
	public OrderSubType getSubType() {
		return subType;
	}

	/** DAY for a ticket of the best bid or offer, else the quick entry preference. */
	@Override
	public ExpiryTime getExpiryTime() {
		MatchingGridPanel.QuoteSelectionEvent.HitType hitType = proxy.getHitType();
		return hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.BID
				|| hitType == MatchingGridPanel.QuoteSelectionEvent.HitType.OFFER ? ExpiryTime.DAY
				: ExpiryTime.nameToExpiryTime(RefPrefDataUtils.getQuickEntryTIF());
	}

	@Override
	public String getBuySell() {
		// Only the side code "S" gives Sell; any other value, null included, gives Buy.
		return "S".equals(proxy.getOrderSide()) ? "Sell" : "Buy";
	}

	@Override
	public MatchingGridPanel.QuoteSelectionEvent getQuoteSelectionEvent() {
		return proxy.getQuoteSelectionEvent();
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public String getCcyPair() {
		return proxy.getMatchingGridQuote().getCurrencyPair();
	}

	@Override
	public String getDealtCcy() {
		return proxy.getDealtCcy();
	}

	@Override
	public String getVenue() {
		return venue;
	}

	@Override
	public void setVenue(String venue, boolean selected) {
		// The selected flag is ignored. Only the venue string is stored, and the liquidity source
		// and destination are not updated with it.
		this.venue = venue;
	}

	@Override
	public String getLiquiditySource() {
		return liquiditySource;
	}

	@Override
	public void setLiquiditySource(String liquiditySource) {
		this.liquiditySource = liquiditySource;
	}

	@Override
	public String getDestination() {
		return destination;
	}

	@Override
	public void setDestination(String destination) {
		this.destination = destination;
	}

	@Override
	public String getAccount() {
		return proxy.getAccountsName();
	}

	@Override
	public boolean isLimitOrder() {
		// ICEBERG, WATCH and WATCH_AND_POST count as limit orders here, alongside LIMIT.
		return type == OrderType.LIMIT || type == OrderType.ICEBERG || type == OrderType.WATCH
				|| type == OrderType.WATCH_AND_POST;
	}

	@Override
	public boolean isAvpx() {
		return type == OrderType.AVPX;
	}

	@Override
	public boolean isMarketOrder() {
		// TIME_SLICE is treated as a market order.
		return type == OrderType.MARKET || type == OrderType.TIME_SLICE;
	}

	@Override
	public boolean isPegOrder() {
		return type == OrderType.PEG;
	}

	@Override
	public boolean isMetal() {
		DPSItem item = proxy.getMatchingGridQuote().getDpsItem();
		// A quote without a DPS item is never a metal.
		return item != null && item.getInstrumentType() == DPSItem.InstrumentType.METALS;
	}

	@Override
	public String getMaxSizeForLimitOrder() {
		// Looks up the quote's current pair with the key LIMIT; the market and peg variants differ
		// only in that key.
		return GuiEmsReferenceData.getInstance().getMaxSize(getCcyPair(), "LIMIT");
	}

	@Override
	public String getMaxSizeForMarketOrder() {
		return GuiEmsReferenceData.getInstance().getMaxSize(getCcyPair(), "MARKET");
	}

	@Override
	public String getMaxSizeForPegOrder() {
		return GuiEmsReferenceData.getInstance().getMaxSize(getCcyPair(), "PEG");
	}

	@Override
	public LimitRateData getLimitRateData() {
		// Wraps the order rate of the proxy's current selection event, read again on each call.
		return new LimitRateData(proxy.getQuoteSelectionEvent().getOrderRate());
	}

	@Override
	public String getQuantity() {
		return proxy.getOrderSize();
	}

	@Override
	public CurrencyPairFrameInterface getQuoteModel() {
		return proxy;
	}

	@Override
	public EMSConstants.Venue getVenueForReference() {
		return proxy.getVenue();
	}

	/** The order goes to the venue's server name: "TRM" for Matching, else "QF", "ACC" or "BEST". */
	@Override
	public void populateOrderTypeAcces(String displayVenue) {
		for (Venue v : Venue.values()) {
			if (v.toString().equals(displayVenue)) {
				// The loop does not stop at a match, and with no match venue keeps its previous
				// value.
				venue = v == Venue.MATCHING ? EMSConstants.Venue.MATCHING.getEcnName() : v.getName().toUpperCase();
			}
		}
	}
}
