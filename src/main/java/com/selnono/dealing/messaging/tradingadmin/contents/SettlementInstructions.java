package com.selnono.dealing.messaging.tradingadmin.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The settlement instructions of a payment security, keyed by payment key.
 */
public final class SettlementInstructions extends FieldListMap<Long, SettlementInstructionsFieldList> {
	public SettlementInstructions(int totalItemCount) {
		super(totalItemCount, "SettlementInstructionsFieldList", SettlementInstructionsFieldList::isComplete);
	}
}
