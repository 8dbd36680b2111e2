package com.mibevo.liquidity.client.ui.montage;

/**
 * Builds the montage (the depth display) of a kind of quote.
 */
public abstract class MontageFactory {
}
