package com.mibevo.liquidity.client.ui.components;

/**
 * The digits of a price: how many follow the decimal point, and how many of those are fractional
 * pips.
 */
public interface IDPS {

    int getDigitsFractional();

    int getDigitsRight();
}
