package com.mibevo.core.options;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A strategy of an options order ("Vanilla", "Straddle", "Strangle", "Risk Reversal") and the
 * option trades it is made of.
 */
public class OptionStructure implements Serializable {

    private static final long serialVersionUID = 1L;

    private String strategy = "Vanilla";
    private List<BaseTrade> trades = new ArrayList<BaseTrade>();

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public List<BaseTrade> getTrades() {
        return trades;
    }

    public void setTrades(List<BaseTrade> trades) {
        this.trades = trades;
    }

    public int size() {
        return trades.size();
    }

    public BaseTrade getTrade(int index) {
        return trades.get(index);
    }
}
