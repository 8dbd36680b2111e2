package com.mibevo.restingorders.ui.orders;

/**
 * A deal done by a resting order, as the quick-trade front end registers it.
 */
public class RestingOrderDeal {

    private final String account;
    private final int dealType;
    private final String gtmsId;
    private final String provider;
    private String summary = "";

    /**
     * @param dealType the kind of deal (5: a resting order)
     */
    public RestingOrderDeal(String account, int dealType, String gtmsId, String provider) {
        this.account = account;
        this.dealType = dealType;
        this.gtmsId = gtmsId;
        this.provider = provider;
    }

    /** Takes the deal's side, amount, pair and rate from the order. */
    public void createDealSummary(RestingOrder order) {
        if (order == null) {
            return;
        }
        summary = order.getSideStr() + " " + order.getDealtAmountStr() + " " + order.getDealtCcy() + " " + order.getCcyPair()
                + " at " + order.getAllInRate() + " value " + order.getValueDateStr();
    }

    public String getAccount() {
        return account;
    }

    public int getDealType() {
        return dealType;
    }

    public String getGtmsId() {
        return gtmsId;
    }

    public String getProvider() {
        return provider;
    }

    public String getSummary() {
        return summary;
    }

    @Override
    public String toString() {
        return "Deal " + gtmsId + " (" + account + " with " + provider + "): " + summary;
    }
}
