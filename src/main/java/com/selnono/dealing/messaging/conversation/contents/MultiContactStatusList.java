/*
 * Change set of a multi-call's contact status entries keyed by string; complete once it holds
 * totalItemCount items, each passing the entry's isComplete.
 */
package com.selnono.dealing.messaging.conversation.contents;

import com.selnono.dealing.messaging.FieldListMap;

/**
 * The contact statuses of a multi-call.
 */
public final class MultiContactStatusList extends FieldListMap<String, MultiContactStatusListFieldList> {
    public MultiContactStatusList(int totalItemCount) {
        super(totalItemCount, "MultiContactStatusListFieldList", MultiContactStatusListFieldList::isComplete);
    }
}
