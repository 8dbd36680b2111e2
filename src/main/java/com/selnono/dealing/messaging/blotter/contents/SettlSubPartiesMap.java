/*
 * Change set of a settlement party's sub-id entries keyed by string; complete at totalItemCount
 * items, each passing isComplete.
 */
package com.selnono.dealing.messaging.blotter.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The sub-ids of one settlement party.
 */
public final class SettlSubPartiesMap extends FieldListMap<String, SettlSubPartiesMapFieldList>
{
	public SettlSubPartiesMap(int totalItemCount)
	{
		super(totalItemCount, "SettlSubPartiesMapFieldList", SettlSubPartiesMapFieldList::isComplete);
	}
}
