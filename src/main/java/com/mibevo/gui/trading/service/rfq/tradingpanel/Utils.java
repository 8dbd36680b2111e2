package com.mibevo.gui.trading.service.rfq.tradingpanel;

import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;

/**
 * Helpers of the trading panels.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The power of ten that turns the pair's forward points into rate units: a pip is the last
     * decimal place of the spot rate, so 4 for EUR/USD and 2 for USD/JPY.
     */
    public static int getFwdPtsCoefficient(String ccyPair) {
        return QtRefPrefDataUtils.getSpotDPS(ccyPair);
    }
}
