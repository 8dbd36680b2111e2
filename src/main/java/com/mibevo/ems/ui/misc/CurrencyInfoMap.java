package com.mibevo.ems.ui.misc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The currencies the EMS server named at login.
 */
public class CurrencyInfoMap {

	private static final CurrencyInfoMap instance = new CurrencyInfoMap();

	private final Map<String, CurrencyInfo> currencies = new ConcurrentHashMap<String, CurrencyInfo>();

	public static CurrencyInfoMap getInstance() {
		return instance;
	}

	/** Null for a currency the server did not name. */
	public CurrencyInfo getCurrencyInfo(String ccy) {
		return ccy == null ? null : currencies.get(ccy);
	}

	public void add(CurrencyInfo info) {
		currencies.put(info.getCurrency(), info);
	}
}
