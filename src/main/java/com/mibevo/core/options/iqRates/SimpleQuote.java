package com.mibevo.core.options.iqRates;

/**
 * A spot quote of a currency pair on the exercise screens.
 */
public class SimpleQuote {
}
