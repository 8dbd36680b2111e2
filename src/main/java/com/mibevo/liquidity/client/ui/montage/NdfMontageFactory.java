package com.mibevo.liquidity.client.ui.montage;

/**
 * Builds the montage of NDF quotes.
 */
public class NdfMontageFactory extends MontageFactory {
}
