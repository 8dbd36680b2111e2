package com.mibevo.gui.trading.service.rfq;

import com.mibevo.gui.shared.trading.api.quicktrade.facade.OmsStaticReferenceData;
import com.mibevo.gui.trading.Ccys8bit;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date helpers of the quick-trade screens.
 */
public final class QTUtils {

    private QTUtils() {
    }

    /** The date at the start of its day, in the local zone. */
    public static Date zeroedTimeDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** The spot date of the pair: two weekdays after today (one for USD/CAD). */
    public static LocalDate getSpotDate(String ccyPair) {
        LocalDate date = LocalDate.now(ZoneOffset.UTC);
        int days = "USD/CAD".equals(ccyPair) ? 1 : 2;
        while (days > 0) {
            date = date.plusDays(1);
            if (date.getDayOfWeek() != DayOfWeek.SATURDAY && date.getDayOfWeek() != DayOfWeek.SUNDAY) {
                days--;
            }
        }
        return date;
    }

    /**
     * True when the value date lies after the pair's spot date, so that the deal is a forward in
     * the regulatory sense.
     */
    public static boolean isRegulatoryTenorForward(int ccyPairId, int tenor, Date valueDate) {
        LocalDate date = valueDate.toInstant().atZone(ZoneOffset.UTC).toLocalDate();
        return date.isAfter(getSpotDate(Ccys8bit.ccyPairToString(ccyPairId)));
    }

    /** Compares the calendar days of the dates only. */
    public static int compareDatesOnly(Date first, Date second) {
        return zeroedTimeDate(first).compareTo(zeroedTimeDate(second));
    }

    public static boolean isEqualDate(Date first, Date second) {
        return compareDatesOnly(first, second) == 0;
    }

    /** The currency a non-deliverable deal in the pair settles in: the first NDF settlement currency of the settings, else USD. */
    public static String getNdfSettleCcy(String ccyPair) {
        List<Object> currencies = OmsStaticReferenceData.getInstance().getList("ndfSettlementCurrencies");
        return currencies.isEmpty() ? "USD" : currencies.get(0).toString();
    }

    /** The time at the start of the time's day, in the local zone. */
    public static long getZeroedTime(long time) {
        return zeroedTimeDate(new Date(time)).getTime();
    }

    /** The currency the trade tickets count provider differences in ("diffCcy" of the settings), or null. */
    public static String getDefaultDiffCcy() {
        return OmsStaticReferenceData.getInstance().getString("diffCcy", null);
    }
}
