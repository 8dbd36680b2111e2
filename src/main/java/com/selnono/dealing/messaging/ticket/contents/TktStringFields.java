package com.selnono.dealing.messaging.ticket.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The text fields of a ticket, keyed by field id.
 */
public final class TktStringFields extends FieldListMap<Long, TktStringFieldsFieldList> {
	public TktStringFields(int totalItemCount) {
		super(totalItemCount, "TktStringFieldsFieldList", TktStringFieldsFieldList::isComplete);
	}
}
