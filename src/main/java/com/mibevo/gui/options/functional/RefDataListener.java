package com.mibevo.gui.options.functional;

/**
 * Told once the options reference data has arrived.
 */
public interface RefDataListener {

	void onRefDataFetched();
}
