/*
 * Callback contract of a quote panel fed by the market data engine. The getters tell the engine
 * side what the panel subscribes to: workspace, pair, NDF flag, deal size, security type and
 * subscriptions. The on-methods deliver subscription outcomes, book snapshots, dates, forward
 * information and venue status. The remaining methods drive the panel's controls.
 */
package com.mibevo.liquidity.client.processors;

import com.mibevo.ems.ui.IEmsOrder;
import com.mibevo.ems.util.EMSConstants;

import java.util.List;
import java.util.Map;

/**
 * A quote panel listening to the market data engine's answers for its pair.
 */
public interface EmsQuoteListener {

    String getWorkspaceUniqueID();

    String getCcyPairId();

    boolean isNDF();

    String getSelectedDealSize();

    List<SubscriptionData> getSubscriptionInfos();

    void onMDSubscriptionAccepted(String ccyPair, String subscriptionID);

    void onMDESubscriptionTerminated(String ccyPair, String subscriptionID);

    /**
     * Receives one parsed book of a subscription, with each side's levels best first.
     */
    void onQuoteReceived(EmsMarketData emsMarketData);

    void onValueDateReceived(String date);

    void onFixingDateReceived(String date, String fixingDate);

    void clearQuotePanel(String prefix);

    void openOrderEntryWindowOnResubmit(IEmsOrder order);

    void setCcyPairLockoutStatus(boolean isLockedOut, String orderId);

    void setQuoteButtonStatus(boolean isEnable);

    void onFwdInfoReceived(FWDInfo fwdInfo);

    void onMDESubscriptionRejected(String ccyPair, String subscriptionID);

    void onVenueStatusFromMDEOn(String venue);

    void onVenueStatusFromMDEOff(String venue);

    EMSConstants.SecurityType getSecurityTypeEnum();

    void onValueDateTenorReceived(String tenor, String valueDate);

    /**
     * Carries one book per venue, keyed by venue.
     */
    void onSnapshotReceived(Map<EMSConstants.Venue, EmsMarketData> snapshot);
}
