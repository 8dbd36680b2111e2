package com.mibevo.gui.options.calloutblotter.functional;

import com.mibevo.core.options.CalloutOrder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The callout orders of the session.
 */
public final class CalloutOrderManager {

	private static final CalloutOrderManager INSTANCE = new CalloutOrderManager();

	private final List<CalloutOrder> orders = new CopyOnWriteArrayList<CalloutOrder>();

	private CalloutOrderManager() {
	}

	public static CalloutOrderManager getInstance() {
		return INSTANCE;
	}

	/** Forgets every order, as on a lost connection. */
	public void removeAll() {
		orders.clear();
	}
}
