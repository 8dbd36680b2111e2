package com.mibevo.gui.quickoms.client.ui.fixingunified;

import java.util.Date;

/**
 * Hears the trade date a CT FIX batch was sent on.
 */
interface TradeDateDefinedListener {

    void onTradeDateDefined(Date tradeDate);
}
