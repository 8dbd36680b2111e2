/*
 * Change set of conversation entries keyed by string; complete once it holds totalItemCount items,
 * each passing the entry's isComplete.
 */
package com.selnono.dealing.messaging.conversation.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The live conversations.
 */
public final class ConversationList extends FieldListMap<String, ConversationListFieldList> {
    public ConversationList(int totalItemCount) {
        super(totalItemCount, "ConversationListFieldList", ConversationListFieldList::isComplete);
    }
}
