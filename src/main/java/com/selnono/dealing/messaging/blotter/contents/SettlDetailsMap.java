/*
 * Change set of a trade side's settlement detail entries keyed by string; complete at
 * totalItemCount items, each passing isComplete.
 */
package com.selnono.dealing.messaging.blotter.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The settlement details of a trade side.
 */
public final class SettlDetailsMap extends FieldListMap<String, SettlDetailsMapFieldList>
{
	public SettlDetailsMap(int totalItemCount)
	{
		super(totalItemCount, "SettlDetailsMapFieldList", SettlDetailsMapFieldList::isComplete);
	}
}
