package com.mibevo.gui.component;

import java.util.Date;

/**
 * The value date of a ticket leg: a tenor, or a broken date.
 */
public interface ValueDateModel {

    /** @return the tenor's index in Tenor.valueOf */
    int getTenor();

    Date getDate();

    /** The tenors by index: 0 spot, 1 today, 20 a broken date. */
    final class Tenor {

        public static final String[] valueOf = {"SPOT", "TODAY", "TOM", "1W", "2W", "3W", "1M", "2M", "3M", "4M", "5M", "6M", "7M",
            "8M", "9M", "10M", "11M", "1Y", "2Y", "3Y", "BROKEN"};

        private Tenor() {
        }
    }
}
