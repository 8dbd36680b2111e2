package com.selnono.dealing.messaging.ticket.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The number fields of a ticket, keyed by field id.
 */
public final class TktNumberFields extends FieldListMap<Long, TktNumberFieldsFieldList> {
	public TktNumberFields(int totalItemCount) {
		super(totalItemCount, "TktNumberFieldsFieldList", TktNumberFieldsFieldList::isComplete);
	}
}
