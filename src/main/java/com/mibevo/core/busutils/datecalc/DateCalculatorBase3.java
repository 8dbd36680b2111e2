package com.mibevo.core.busutils.datecalc;

import com.mibevo.core.busutils.GeneralTenor;
import com.mibevo.core.options.DiscreteDate;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;

/**
 * Trade, spot and tenor dates of a currency pair on a calendar of weekdays. Spot is two business
 * days after the trade date, one for USD/CAD. Dates are UTC days.
 */
public class DateCalculatorBase3 {

    private static final String[] WEEKS = {"1W", "2W", "3W"};

    /** The trading day: today, or the next weekday when today is a weekend day. */
    public Date getTradeDate(Object time, String base, String terms) {
        return toDate(rollForward(LocalDate.now(ZoneOffset.UTC)));
    }

    /** True when the value date is on or before the spot date of the trade date. */
    public boolean isSpotOrLessForMIFID(Date tradeDate, Date valueDate, String base, String terms) {
        LocalDate spot = getSpot(toDay(tradeDate), base, terms);
        return !toDay(valueDate).isAfter(spot);
    }

    public GeneralTenor getDiscreteDateTenor(DiscreteDate tradeDate, DiscreteDate valueDate, String base, String terms) {
        LocalDate trade = tradeDate.getDay();
        LocalDate value = valueDate.getDay();
        LocalDate spot = getSpot(trade, base, terms);
        if (value.equals(trade)) {
            return new GeneralTenor("TODAY");
        }
        if (value.equals(spot)) {
            return new GeneralTenor("SPOT");
        }
        if (value.equals(addBusinessDays(trade, 1))) {
            return new GeneralTenor("TOM");
        }
        for (int w = 1; w <= WEEKS.length; w++) {
            if (value.equals(rollForward(spot.plusWeeks(w)))) {
                return new GeneralTenor(WEEKS[w - 1]);
            }
        }
        for (int m = 1; m <= 12; m++) {
            if (value.equals(rollForward(spot.plusMonths(m)))) {
                return new GeneralTenor(m == 12 ? "1Y" : m + "M");
            }
        }
        return GeneralTenor.BROKEN;
    }

    private static LocalDate getSpot(LocalDate trade, String base, String terms) {
        boolean tPlusOne = "USD".equals(base) && "CAD".equals(terms);
        return addBusinessDays(trade, tPlusOne ? 1 : 2);
    }

    private static LocalDate addBusinessDays(LocalDate day, int days) {
        LocalDate result = day;
        for (int i = 0; i < days; i++) {
            result = rollForward(result.plusDays(1));
        }
        return result;
    }

    private static LocalDate rollForward(LocalDate day) {
        LocalDate result = day;
        while (result.getDayOfWeek() == DayOfWeek.SATURDAY || result.getDayOfWeek() == DayOfWeek.SUNDAY) {
            result = result.plusDays(1);
        }
        return result;
    }

    private static LocalDate toDay(Date date) {
        return new DiscreteDate(date).getDay();
    }

    private static Date toDate(LocalDate day) {
        return new Date(day.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli());
    }
}
