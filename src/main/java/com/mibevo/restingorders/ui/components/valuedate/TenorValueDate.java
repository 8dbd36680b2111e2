package com.mibevo.restingorders.ui.components.valuedate;

import com.mibevo.gui.trading.service.rfq.QTUtils;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;

/**
 * A tenor of a currency pair and its value date: spot, then weeks, months or a year after spot,
 * moved on to a weekday.
 */
public final class TenorValueDate {

    private final String tenor;
    private final Date valueDate;

    private TenorValueDate(String tenor, Date valueDate) {
        this.tenor = tenor;
        this.valueDate = valueDate;
    }

    /** @param tenor SPOT, nW, nM or nY */
    public static TenorValueDate valueOf(String ccyPair, String tenor) {
        LocalDate date = QTUtils.getSpotDate(ccyPair);
        if (tenor != null && !"SPOT".equals(tenor) && tenor.length() > 1) {
            int n = Integer.parseInt(tenor.substring(0, tenor.length() - 1));
            switch (tenor.charAt(tenor.length() - 1)) {
            case 'W':
                date = date.plusWeeks(n);
                break;
            case 'M':
                date = date.plusMonths(n);
                break;
            default:
                date = date.plusYears(n);
            }
            while (date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY) {
                date = date.plusDays(1);
            }
        }
        return new TenorValueDate(tenor, new Date(date.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()));
    }

    public String getTenor() {
        return tenor;
    }

    /** The value date, at the start of its UTC day. */
    public Date valueDate() {
        return valueDate;
    }

    public boolean isSpot() {
        return "SPOT".equals(tenor);
    }

    @Override
    public String toString() {
        return tenor;
    }
}
