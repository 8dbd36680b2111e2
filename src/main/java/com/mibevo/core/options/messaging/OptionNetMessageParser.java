package com.mibevo.core.options.messaging;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.options.netting.OptionNetResponse;

import java.util.List;

/**
 * Reads the answer to a net request: the ids netted and those left out, each a list joined by ','.
 */
public final class OptionNetMessageParser {

    private OptionNetMessageParser() {
    }

    public static void parseNetResponseMessage(MessageParser p, OptionNetResponse response) {
        addIds(OptionOrderParser.string(p, OptionOrderParser.ORDER_IDS), response.getNettedIds());
        addIds(OptionOrderParser.string(p, OptionOrderParser.NOT_NETTED_IDS), response.getNotNettedIds());
    }

    /** Adds the ids of the list to the collection. */
    public static void addIds(String list, List<Long> ids) {
        if (list != null) {
            for (String id : list.split(",")) {
                ids.add(Long.valueOf(id));
            }
        }
    }
}
