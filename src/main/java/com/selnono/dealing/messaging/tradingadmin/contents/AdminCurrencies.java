/*
 * Change set of dealing currency entries keyed by string; complete once it holds totalItemCount
 * items, each passing the entry's isComplete.
 */
package com.selnono.dealing.messaging.tradingadmin.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The dealing currencies, keyed by dealing currency.
 */
public final class AdminCurrencies extends FieldListMap<String, AdminCurrenciesFieldList> {
	public AdminCurrencies(int totalItemCount) {
		super(totalItemCount, "AdminCurrenciesFieldList", AdminCurrenciesFieldList::isComplete);
	}
}
