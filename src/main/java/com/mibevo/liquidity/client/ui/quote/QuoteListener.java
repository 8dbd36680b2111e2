/*
 * Implements EmsQuoteListener with no behaviour, apart from reporting the currency pair given at
 * construction. Every callback has an empty body, so quotes, snapshots, subscription and
 * venue-status events are dropped. All other getters return null or false, so code reading this
 * listener's workspace id, deal size, subscription infos or security type must handle null values,
 * and isNDF always reports false.
 */
package com.mibevo.liquidity.client.ui.quote;

import com.mibevo.ems.ui.IEmsOrder;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.processors.EmsMarketData;
import com.mibevo.liquidity.client.processors.EmsQuoteListener;
import com.mibevo.liquidity.client.processors.FWDInfo;
import com.mibevo.liquidity.client.processors.SubscriptionData;

import java.util.List;
import java.util.Map;

public class QuoteListener implements EmsQuoteListener {
	
	String currencyPair;
	public QuoteListener(String currencyPair)
	{
		// The pair is stored as given and returned unchanged by getCcyPairId.
		this.currencyPair=currencyPair;
	}
	@Override
	public String getWorkspaceUniqueID() {
		return null;
	}

	@Override
	public String getCcyPairId() {
		return currencyPair;
	}

	@Override
	public boolean isNDF() {
		return false;
	}

	@Override
	public String getSelectedDealSize() {
		return null;
	}

	@Override
	public List<SubscriptionData> getSubscriptionInfos() {
		// Returns null rather than an empty list, so callers that iterate must check for null
		// first.
		return null;
	}

	@Override
	public void onMDSubscriptionAccepted(String ccyPair, String subscriptionID) {	}

	@Override
	public void onMDESubscriptionTerminated(String ccyPair,
			String subscriptionID) {	}

	@Override
	public void onQuoteReceived(EmsMarketData emsMarketData) {	}

	@Override
	public void onValueDateReceived(String date) {	}

	@Override
	public void onFixingDateReceived(String date, String fixingDate) {	}

	@Override
	public void clearQuotePanel(String prefix) {	}

	@Override
	public void openOrderEntryWindowOnResubmit(IEmsOrder order) {	}

	@Override
	public void setCcyPairLockoutStatus(boolean isLockedOut,
			String orderId) {		
	}

	@Override
	public void setQuoteButtonStatus(boolean isEnable) {	}

	@Override
	public void onFwdInfoReceived(FWDInfo fwdInfo) {	}

	@Override
	public void onMDESubscriptionRejected(String ccyPair, String subscriptionID) {	}

	@Override
	public void onVenueStatusFromMDEOn(String venue) {	}

	@Override
	public void onVenueStatusFromMDEOff(String venue) {	}

	@Override
	public EMSConstants.SecurityType getSecurityTypeEnum() {
		return null;
	}

	@Override
	public void onValueDateTenorReceived(String tenor, String valueDate) {	
	}

	@Override
	public void onSnapshotReceived(
			Map<EMSConstants.Venue, EmsMarketData> venueToEmsMarketData) {	
	}

}
