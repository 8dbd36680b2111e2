package com.mibevo.gui.trading.api.regulatory;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The trading capacities of an order on an MTF.
 */
public enum GuiMTFTradeCapacity {
    DEAL,
    MTCH,
    AOTC;

    public static Collection<String> names() {
        Collection<String> names = new ArrayList<String>();
        for (GuiMTFTradeCapacity capacity : values()) {
            names.add(capacity.name());
        }
        return names;
    }
}
