package com.mibevo.ems.ui.preferences;

import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.misc.DPSItem;
import com.mibevo.ems.ui.misc.DPSTableMap;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.setup.models.LiquidityPreferencesModel;

/**
 * The workspace settings of one currency pair ("DEFAULT" for the defaults of all pairs), started
 * from the user's preferences of the same names.
 */
public class GuiEmsCcyPair {

	private final String display;
	private String marketDataView;
	private String slippage;
	private final String restingOrderVenue;
	private final String defaultVenue;
	private final String marketLevelToDisplay;
	private final int noOfProvidersToDisplay;

	public GuiEmsCcyPair(String ccyPair) {
		this.display = ccyPair;
		DPSItem item = DPSTableMap.getInstance().getItem(ccyPair);
		this.marketDataView = preference("MARKET_DATA_VIEW", "Aggregate");
		this.slippage = preference("SLIPPAGE", "");
		this.restingOrderVenue = preference("RESTING_ORDER_VENUE",
				item == null || item.getTrmSpotReference() != null ? "Matching" : "Order Book");
		this.defaultVenue = preference("DEFAULT_VENUE", "");
		this.marketLevelToDisplay = preference("MARKET_LEVELS", "5");
		this.noOfProvidersToDisplay = Integer.parseInt(preference("PROVIDERS_TO_DISPLAY", "3"));
	}

	private static String preference(String key, String defaultValue) {
		Object value = LiquidityPreferencesModel.getInstance().getGuiEmsPreferenceData().getPrefValue(key);
		return value == null ? defaultValue : value.toString();
	}

	public String getDisplay() {
		return display;
	}

	/** "Aggregate", "Venue", "Matching", "Order Book" or "Price Stream". */
	public String getMarketDataView() {
		return marketDataView;
	}

	public void setMarketDataView(String marketDataView) {
		this.marketDataView = marketDataView;
	}

	/** The security type number of the pair (EMSConstants.SecurityType.getNum). */
	public int getSecurityType() {
		DPSItem item = DPSTableMap.getInstance().getItem(display);
		return item == null ? EMSConstants.SecurityType.FXSPOT.getNum()
				: item.getReferenceDataItem().getSecurityType().getNum();
	}

	/** The default tolerance, "" when unset. */
	public Object getSlippage() {
		return slippage;
	}

	public void setSlippage(String slippage) {
		this.slippage = slippage;
	}

	/** The display name of the venue the pair's orders rest on. */
	public String getRestingOrderVenue() {
		return restingOrderVenue;
	}

	/** The display name of the venue bid/offer tickets start on; "" when unset. */
	public String getDefaultVenue() {
		return defaultVenue;
	}

	public String getAccount() {
		String account = EmsServerConnector.getInstance().getUserPrefs().getAccount(display, 0);
		return account == null ? "" : account;
	}

	public String getMarketLevelToDisplay() {
		return marketLevelToDisplay;
	}

	public int getNoOfProvidersToDisplay() {
		return noOfProvidersToDisplay;
	}
}
