package com.mibevo.liquidity.options.montage;

import com.mibevo.liquidity.client.ui.montage.MontageFactory;

/**
 * Builds the montage of option quotes.
 */
public class OptionMontageFactory extends MontageFactory {
}
