package com.selnono.dealing.messaging.conversation.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The lines of a conversation text, keyed by line number.
 */
public final class ConversationLines extends FieldListMap<Long, ConversationLinesFieldList> {
    public ConversationLines(int totalItemCount) {
        super(totalItemCount, "ConversationLinesFieldList", ConversationLinesFieldList::isComplete);
    }
}
