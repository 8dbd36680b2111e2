package com.selnono.dealing.messaging.affirmation.contents;

import com.selnono.dealing.messaging.AffirmationBankType;
import com.selnono.dealing.messaging.FieldListMap;

/**
 * The affirmation fields of a deal, one entry per bank.
 */
public final class AffirmationBankMap extends FieldListMap<AffirmationBankType, AffirmationBankMapFieldList>
{
	public AffirmationBankMap(int totalItemCount)
	{
		super(totalItemCount, "AffirmationBankMapFieldList", AffirmationBankMapFieldList::isComplete);
	}
}
