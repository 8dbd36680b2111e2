/*
 * Change set of one bank's affirmation field entries keyed by string; complete once it holds
 * totalItemCount items, each passing the entry's isComplete.
 */
package com.selnono.dealing.messaging.affirmation.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The affirmation fields of one bank.
 */
public final class AffirmationFieldMap extends FieldListMap<String, AffirmationFieldMapFieldList>
{
	public AffirmationFieldMap(int totalItemCount)
	{
		super(totalItemCount, "AffirmationFieldMapFieldList", AffirmationFieldMapFieldList::isComplete);
	}
}
