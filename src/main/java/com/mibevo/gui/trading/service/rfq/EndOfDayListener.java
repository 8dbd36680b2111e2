package com.mibevo.gui.trading.service.rfq;

/**
 * Told when the trading day rolls over.
 */
public interface EndOfDayListener {

    void onEndOfDay(EndOfDayEvent event);
}
