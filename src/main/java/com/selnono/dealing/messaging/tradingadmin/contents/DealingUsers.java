package com.selnono.dealing.messaging.tradingadmin.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The dealing users, keyed by user id.
 */
public final class DealingUsers extends FieldListMap<String, DealingUsersFieldList> {
	public DealingUsers(int totalItemCount) {
		super(totalItemCount, "DealingUsersFieldList", DealingUsersFieldList::isComplete);
	}
}
