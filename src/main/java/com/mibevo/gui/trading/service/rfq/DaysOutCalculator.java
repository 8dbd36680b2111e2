package com.mibevo.gui.trading.service.rfq;

import com.mibevo.gui.component.ValueDateModel;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.OmsStaticReferenceData;
import com.mibevo.gui.trading.api.quicktrade.DateMetaData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Value dates of tenors: a currency's days off are weekends and the holidays of the quick-OMS
 * settings ("holidays": currency to dd-MMM-yy dates); spot is two good days after today (one for
 * USD/CAD), weeks, months and years run from spot to the next good day.
 */
public final class DaysOutCalculator {

    private static final DaysOutCalculator INSTANCE = new DaysOutCalculator();

    private DaysOutCalculator() {
    }

    public static DaysOutCalculator getInstance() {
        return INSTANCE;
    }

    public static Date toZeroTimeDate(Date date) {
        return QTUtils.zeroedTimeDate(date);
    }

    /** True when the date is a weekend or a holiday of the currency. */
    public boolean isHoliday(String ccy, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
            return true;
        }
        Object holidays = OmsStaticReferenceData.getInstance().getMap("holidays").get(ccy);
        for (Object holiday : holidays instanceof List ? (List<?>) holidays : Collections.emptyList()) {
            try {
                if (new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH).parse(holiday.toString()).equals(toZeroTimeDate(date))) {
                    return true;
                }
            } catch (ParseException e) {
                // not a date: no holiday
            }
        }
        return false;
    }

    private boolean isGoodDay(String base, String terms, Date date) {
        return !isHoliday(base, date) && !isHoliday(terms, date);
    }

    /** The first good day of both currencies from the date on, and what the date itself is. */
    public DateMetaData getNextTradingDay(String base, String terms, Date date) {
        Date day = toZeroTimeDate(date);
        DateMetaData data = new DateMetaData(day, isHoliday(base, day), isHoliday(terms, day), isWeekDay(day));
        while (!isGoodDay(base, terms, day)) {
            day = addDays(day, 1);
        }
        data.setDate(day);
        return data;
    }

    private static boolean isWeekDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day != Calendar.SATURDAY && day != Calendar.SUNDAY;
    }

    private static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** The value date of the tenor for the pair, counted from the date; null for BROKEN or an unknown tenor. */
    public Date getValueDate(Date from, String base, String terms, String tenor) {
        Date day = toZeroTimeDate(from);
        if ("TODAY".equals(tenor)) {
            return day;
        }
        int goodDays = "TOM".equals(tenor) || ("USD".equals(base) && "CAD".equals(terms)) ? 1 : 2;
        while (goodDays > 0) {
            day = addDays(day, 1);
            if (isGoodDay(base, terms, day)) {
                goodDays--;
            }
        }
        if ("SPOT".equals(tenor) || "TOM".equals(tenor)) {
            return day;
        }
        if (tenor == null || tenor.length() < 2 || !Character.isDigit(tenor.charAt(0))) {
            return null;
        }
        int n = Integer.parseInt(tenor.substring(0, tenor.length() - 1));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        switch (tenor.charAt(tenor.length() - 1)) {
        case 'W': calendar.add(Calendar.DAY_OF_MONTH, 7 * n); break;
        case 'M': calendar.add(Calendar.MONTH, n); break;
        case 'Y': calendar.add(Calendar.YEAR, n); break;
        default: return null;
        }
        return getNextTradingDay(base, terms, calendar.getTime()).getDate();
    }

    /** The standard tenor whose value date the date is, or BROKEN. */
    public String getStandardTenor(Date valueDate, String base, String terms) {
        Date date = toZeroTimeDate(valueDate);
        Date today = new Date();
        for (String tenor : ValueDateModel.Tenor.valueOf) {
            if (date.equals(getValueDate(today, base, terms, tenor))) {
                return tenor;
            }
        }
        return ValueDateModel.Tenor.valueOf[20];
    }

    /** The tenor of the pair with its value date from today; null for BROKEN or an unknown tenor. */
    public DaysOut getForwardDate(String tenor, String base, String terms) {
        Date date = getValueDate(new Date(), base, terms, tenor);
        return date == null ? null : new DaysOut(tenor, date);
    }
}
