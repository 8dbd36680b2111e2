package com.selnono.dealing.messaging.blotter.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The lines of a blotter ticket's conversation text, keyed by line number.
 */
public final class ConversationLines extends FieldListMap<Long, ConversationLinesFieldList>
{
	public ConversationLines(int totalItemCount)
	{
		super(totalItemCount, "ConversationLinesFieldList", ConversationLinesFieldList::isComplete);
	}
}
