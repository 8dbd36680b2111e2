package com.mibevo.gui.options.functional;

import com.mibevo.core.options.OptionOrder;
import com.mibevo.core.options.negotiation.CacheStatus;
import com.mibevo.core.options.negotiation.OptionOrderCacheRequestReturn;
import com.mibevo.gui.options.ticket.OptionsTicketModel;

/**
 * Listener of the server's order store: the orders it holds and the answers to the blotter's
 * requests.
 */
public interface OptionBlotterSourceListener {

	/** The order was saved from the ticket of the model, null when no ticket is open on it. */
	void orderSaved(OptionOrder order, OptionsTicketModel model);

	void orderModified(OptionOrder order);

	void orderDeleted(OptionOrder order);

	void orderFetched(OptionOrder order);

	void orderLockRetrieved(long orderId, boolean isSuccessful, CacheStatus status);

	void orderLockReleased(long orderId, boolean isSuccessful);

	void lockStatusUpdated(OptionOrderCacheRequestReturn lock);

	void orderNetted(Long mibevoId);

	void orderDeleteResponse(long orderId, boolean isSuccessful, CacheStatus status);

	/** The fetch of the user's orders starts (true) or ends (false). */
	void ordersFetchedOnLogin(boolean isStart);

	void orderNetResponse(int netted, int notNetted);
}
