package com.mibevo.gui.options.functional;

import com.mibevo.core.options.OptionOrder;

/**
 * The requests of the options blotter on the server's order store.
 */
public interface OptionBlotterSource {

	void saveOrder(OptionOrder order);

	void deleteOrder(OptionOrder order);

	void requestLock(OptionOrder order);

	void releaseLock(OptionOrder order);

	void requestFetch();
}
