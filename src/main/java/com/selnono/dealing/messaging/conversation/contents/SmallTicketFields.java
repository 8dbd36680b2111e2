/*
 * Change set of small ticket field entries keyed by string; complete once it holds totalItemCount
 * items, each passing the entry's isComplete.
 */
package com.selnono.dealing.messaging.conversation.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The fields of a small ticket.
 */
public final class SmallTicketFields extends FieldListMap<String, SmallTicketFieldsFieldList> {
    public SmallTicketFields(int totalItemCount) {
        super(totalItemCount, "SmallTicketFieldsFieldList", SmallTicketFieldsFieldList::isComplete);
    }
}
