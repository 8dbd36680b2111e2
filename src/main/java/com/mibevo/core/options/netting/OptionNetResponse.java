package com.mibevo.core.options.netting;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a net request: the orders netted and those left out.
 */
public class OptionNetResponse {

    private final List<Long> nettedIds = new ArrayList<Long>();
    private final List<Long> notNettedIds = new ArrayList<Long>();

    public List<Long> getNettedIds() {
        return nettedIds;
    }

    public List<Long> getNotNettedIds() {
        return notNettedIds;
    }
}
