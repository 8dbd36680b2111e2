package com.selnono.dealing.messaging.tradingadmin.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The payment securities of a dealing currency, keyed by payment security.
 */
public final class PaymentSecurities extends FieldListMap<Long, PaymentSecuritiesFieldList> {
	public PaymentSecurities(int totalItemCount) {
		super(totalItemCount, "PaymentSecuritiesFieldList", PaymentSecuritiesFieldList::isComplete);
	}
}
