package com.mibevo.liquidity.client.processors;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Tenors and value dates as the market data engine writes them.
 */
public final class TenorData {

    /** The engine's date form, e.g. "20240315". */
    public static final DateFormat serverFormat = new SimpleDateFormat("yyyyMMdd");

    private TenorData() {
    }
}
