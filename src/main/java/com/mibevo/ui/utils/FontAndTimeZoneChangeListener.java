package com.mibevo.ui.utils;

import java.util.TimeZone;

/**
 * Told when the user changes the blotter font or the time zone of its times.
 */
public interface FontAndTimeZoneChangeListener {

    /** @param font the name of the font group (see GroupOfFontsBySize) */
    void fontChanged(String font);

    void timeZoneChanged(TimeZone timeZone);
}
