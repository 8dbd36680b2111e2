/*
 * Change set of a root party's sub-id entries keyed by string; complete at totalItemCount items,
 * each passing the entry's isComplete.
 */
package com.selnono.dealing.messaging.blotter.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The sub-ids of one root party.
 */
public final class RootSubPartiesMap extends FieldListMap<String, RootSubPartiesMapFieldList>
{
	public RootSubPartiesMap(int totalItemCount)
	{
		super(totalItemCount, "RootSubPartiesMapFieldList", RootSubPartiesMapFieldList::isComplete);
	}
}
