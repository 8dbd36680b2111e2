package com.mibevo.gui.component;

import java.util.Date;

/**
 * The value dates of currency pairs' tenors.
 */
public interface FXCalendar {

    /** The spot date of the pair in the MiFID sense, or null. */
    Date getMifidSpotDate(int ccyPair, String tenor);

    /** The value date of the tenor (an index of ValueDateModel.Tenor.valueOf) for the pair. */
    Date getValueDateFor(int ccyPair, int tenor);
}
