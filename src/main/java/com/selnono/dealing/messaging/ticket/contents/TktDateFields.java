package com.selnono.dealing.messaging.ticket.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The date fields of a ticket, keyed by field id.
 */
public final class TktDateFields extends FieldListMap<Long, TktDateFieldsFieldList> {
	public TktDateFields(int totalItemCount) {
		super(totalItemCount, "TktDateFieldsFieldList", TktDateFieldsFieldList::isComplete);
	}
}
