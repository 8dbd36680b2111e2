/*
 * Change set of settlement party entries keyed by string; complete once it holds totalItemCount
 * items, each passing the entry's isComplete.
 */
package com.selnono.dealing.messaging.blotter.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The settlement parties of one settlement detail.
 */
public final class SettlPartiesMap extends FieldListMap<String, SettlPartiesMapFieldList>
{
	public SettlPartiesMap(int totalItemCount)
	{
		super(totalItemCount, "SettlPartiesMapFieldList", SettlPartiesMapFieldList::isComplete);
	}
}
