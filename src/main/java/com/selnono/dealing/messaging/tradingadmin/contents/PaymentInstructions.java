/*
 * Change set of payment instruction entries keyed by string; complete once it holds totalItemCount
 * items, each passing the entry's isComplete.
 */
package com.selnono.dealing.messaging.tradingadmin.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The payment instructions, keyed by dealing currency.
 */
public final class PaymentInstructions extends FieldListMap<String, PaymentInstructionsFieldList> {
	public PaymentInstructions(int totalItemCount) {
		super(totalItemCount, "PaymentInstructionsFieldList", PaymentInstructionsFieldList::isComplete);
	}
}
