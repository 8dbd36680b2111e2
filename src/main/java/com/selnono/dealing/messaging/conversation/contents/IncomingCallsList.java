/*
 * Change set of queued incoming call entries keyed by string; complete once it holds
 * totalItemCount items, each passing the entry's isComplete.
 */
package com.selnono.dealing.messaging.conversation.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The incoming calls of the queue.
 */
public final class IncomingCallsList extends FieldListMap<String, IncomingCallsListFieldList> {
    public IncomingCallsList(int totalItemCount) {
        super(totalItemCount, "IncomingCallsListFieldList", IncomingCallsListFieldList::isComplete);
    }
}
