package com.selnono.dealing.messaging.tradingadmin.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The securities of a dealing currency, keyed by security.
 */
public final class Securities extends FieldListMap<Long, SecuritiesFieldList> {
	public Securities(int totalItemCount) {
		super(totalItemCount, "SecuritiesFieldList", SecuritiesFieldList::isComplete);
	}
}
