package com.selnono.dealing.messaging.ticket.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The date and time fields of a ticket, keyed by field id.
 */
public final class TktTimeDateFields extends FieldListMap<Long, TktTimeDateFieldsFieldList> {
	public TktTimeDateFields(int totalItemCount) {
		super(totalItemCount, "TktTimeDateFieldsFieldList", TktTimeDateFieldsFieldList::isComplete);
	}
}
