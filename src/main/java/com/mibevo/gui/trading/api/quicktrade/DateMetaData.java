/*
 * Carries a date that setDate may move, plus three flags fixed at construction that keep
 * describing the original date: a holiday for the first currency, a holiday for the second, and
 * one weekday flag.
 */
package com.mibevo.gui.trading.api.quicktrade;

import java.util.Date;

/**
 * A good day found for a value date, and what the original date was for the pair's currencies.
 */
public class DateMetaData {

    private Date date;
    private final boolean holidayForFirstCcy;
    private final boolean holidayForSecondCcy;
    /**
     * This one flag answers both weekday getters.
     */
    private final boolean weekDay;

    public DateMetaData(Date date, boolean holidayForFirstCcy, boolean holidayForSecondCcy, boolean weekDay) {
        this.date = date;
        this.holidayForFirstCcy = holidayForFirstCcy;
        this.holidayForSecondCcy = holidayForSecondCcy;
        this.weekDay = weekDay;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isOrigDateHolidayForFirstCcy() {
        return holidayForFirstCcy;
    }

    public boolean isOrigDateHolidayForSecondCcy() {
        return holidayForSecondCcy;
    }

    public boolean isOrigDateWeekDayForFirstCcy() {
        return weekDay;
    }

    public boolean isOrigDateWeekDayForSecondCcy() {
        return weekDay;
    }
}
