package com.mibevo.gui.options.ticket.trading;

import com.mibevo.core.options.OptionOrder;

/**
 * Listener of the server's answers to price requests.
 */
public interface OptionsPriceListener {

	/** The server took the price request the GUI sent under the off-core id. */
	void onPriceRequestAck(long mibevoRequestId, String offCoreId);

	/** The priced order, under the price request id of its request. */
	void onPriceResponse(OptionOrder order);

	void onPricerError(long mibevoRequestId, String errorMessage);
}
