package com.mibevo.liquidity.client.ui.quotepanel;

/**
 * The data of a currency pair quote panel.
 */
public class QuoteCcyPairPanelModelData {

    /** Whether the panel's market data is that of the swap execution facility. */
    public enum SefMDE {
        SEF,
        NON_SEF
    }
}
