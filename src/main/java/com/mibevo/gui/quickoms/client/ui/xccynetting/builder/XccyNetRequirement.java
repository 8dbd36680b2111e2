package com.mibevo.gui.quickoms.client.ui.xccynetting.builder;

import com.google.gson.Gson;
import com.mibevo.gui.data.AverageIndicativeQuote;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBuySell;
import com.mibevo.shared.quicktrade.BlendedQuote;

import java.math.BigDecimal;

/**
 * A requirement as a CT RFQ or CT FIX tab nets it: its side in the pair's base currency, at its
 * quoted rate, or its indicative mid rate before a quote.
 */
public class XccyNetRequirement extends BlotterRequirement {

    private static final Gson GSON = new Gson();

    private transient int localCcy = -1;
    private transient String provider = "";

    /** A copy of the requirement to net. */
    public static XccyNetRequirement copy(BlotterRequirement requirement) {
        return GSON.fromJson(GSON.toJson(requirement), XccyNetRequirement.class);
    }

    @Override
    public boolean isXccyNettingState() {
        return true;
    }

    /** True when the requirement buys the pair's base currency. */
    @Override
    public boolean isViewBuying() {
        return isBuying() == isDealtCcyBaseCcy();
    }

    @Override
    public GuiBuySell getViewBuySell() {
        return isViewBuying() ? GuiBuySell.BUY : GuiBuySell.SELL;
    }

    @Override
    public BigDecimal getAllInRate() {
        BlendedQuote quote = getBlendedQuote();
        return super.getAllInRate().signum() != 0 || quote == null ? super.getAllInRate()
                : new AverageIndicativeQuote(quote, getDate()).getAverageAllIn();
    }

    /** The batch's provider, once chosen, else the requirement's banks. */
    @Override
    public String[] getBanks() {
        return provider.isEmpty() ? super.getBanks() : new String[] {provider};
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    @Override
    public int getLocalCcy() {
        return localCcy;
    }

    public void setLocalCcy(int localCcy) {
        this.localCcy = localCcy;
    }
}
