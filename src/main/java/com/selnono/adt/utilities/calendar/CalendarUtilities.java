package com.selnono.adt.utilities.calendar;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Calendar helpers.
 */
public final class CalendarUtilities {

	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	private CalendarUtilities() {
	}

	/**
	 * @return a calendar set to now in the GMT time zone
	 */
	public static Calendar getGMTCalendar() {
		return Calendar.getInstance(GMT);
	}
}
