/*
 * Change set of a trade side's fee entries keyed by string; complete at totalItemCount items, each
 * passing the entry's isComplete.
 */
package com.selnono.dealing.messaging.blotter.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The miscellaneous fees of a trade side.
 */
public final class MiscFeesGrpMap extends FieldListMap<String, MiscFeesGrpMapFieldList>
{
	public MiscFeesGrpMap(int totalItemCount)
	{
		super(totalItemCount, "MiscFeesGrpMapFieldList", MiscFeesGrpMapFieldList::isComplete);
	}
}
