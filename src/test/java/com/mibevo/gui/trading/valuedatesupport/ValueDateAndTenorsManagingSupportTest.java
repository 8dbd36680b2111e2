/*
 * Checks how tenors map to value dates and how dates compare with today, then the holiday label
 * that a ticket shows for a broken value date. Tenors that are null, empty, BROKEN or of an
 * unknown unit, or a null currency, give null, and a valid tenor gives the same date as
 * DaysOutCalculator from today. The label test first installs static reference data naming GBP as
 * the split-value-date currency and one holiday each for GBP and USD, and then builds tickets from
 * JSON orders dated on those holidays.
 */
package com.mibevo.gui.trading.valuedatesupport;

import static com.mibevo.gui.container.SwingTestSupport.*;
import static com.mibevo.gui.trading.valuedatesupport.ValueDateAndTenorsManagingSupport.*;
import static org.junit.Assert.*;

import com.mibevo.gui.shared.trading.api.quicktrade.facade.OmsStaticReferenceData;
import com.mibevo.gui.trading.service.rfq.DaysOut;
import com.mibevo.gui.trading.service.rfq.DaysOutCalculator;
import com.mibevo.gui.trading.service.rfq.laf.DefaultQuickTradeTicketUI;
import com.mibevo.gui.trading.service.rfq.tradingpanel.AbstractTradeTicket;
import com.mibevo.gui.trading.service.rfq.tradingpanel.Tickets;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * Tenors to value dates, dates against today, and the holiday label of the split value date.
 */
public class ValueDateAndTenorsManagingSupportTest {

    /**
     * Same day-month-year layout as the orders' valueDate text, with an English locale so month
     * names do not follow the machine's locale.
     */
    private static String format(Date date) {
        return new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH).format(date);
    }

    @Test
    public void tenorsAndToday() {
        assertNull(ValueDateAndTenorsManagingSupport.tenorToDate("EUR", "USD", null));
        assertNull(ValueDateAndTenorsManagingSupport.tenorToDate("EUR", "USD", ""));
        assertNull(ValueDateAndTenorsManagingSupport.tenorToDate("EUR", "USD", "BROKEN"));
        assertNull(ValueDateAndTenorsManagingSupport.tenorToDate(null, "USD", "1W"));
        // A tenor whose unit the parser does not know gives null, just as BROKEN does.
        assertNull(ValueDateAndTenorsManagingSupport.tenorToDate("EUR", "USD", "5X"));
        DaysOut week = ValueDateAndTenorsManagingSupport.tenorToDate("EUR", "USD", "1W");
        assertEquals("1W", week.getTenor());
        assertEquals(DaysOutCalculator.getInstance().getValueDate(new Date(), "EUR", "USD", "1W"), week.getDate());
        // Subtracting 86,400,000 ms is exactly one day, so yesterday fails the check.
        assertFalse(testDateVsToday(new Date(System.currentTimeMillis() - 86400000L)));
        // Today at midnight passes, so the check accepts today itself and not only later dates.
        assertTrue(testDateVsToday(DaysOutCalculator.toZeroTimeDate(new Date())));
    }

    /**
     * A broken value date on a holiday of a currency that settles apart is labelled in red on the
     * ticket; a holiday of one that does not is not.
     */
    @Test
    public void holidayLabelOfTheSplitValueDate() throws Exception {
        // Starting seven days out and moving to the next Wednesday gives a future weekday whose
        // following Thursday is also a weekday, so both holidays fall on days that can settle.
        Calendar wednesday = Calendar.getInstance();
        wednesday.add(Calendar.DAY_OF_MONTH, 7);
        while (wednesday.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) {
            wednesday.add(Calendar.DAY_OF_MONTH, 1);
        }
        String gbpHoliday = format(wednesday.getTime());
        wednesday.add(Calendar.DAY_OF_MONTH, 1);
        String usdHoliday = format(wednesday.getTime());
        // Only GBP settles apart, so only a GBP holiday should mark the label; the USD holiday is
        // there to show that it is ignored.
        OmsStaticReferenceData.setInstance(new OmsStaticReferenceData(Map.of("splitValueDateCcys", List.of("GBP"),
                "holidays", Map.of("GBP", List.of(gbpHoliday), "USD", List.of(usdHoliday)))));
        String order = "{'idKey': 'ID', 'type': 'FORWARD', 'status': 'READY', 'customer': 'ACME', 'requirements': [{'idKey': 'ID-1',"
                + " 'ccyPair': 'GBP.USD', 'tenor': 'BROKEN', 'valueDate': 'DATE', 'buySell': 'B', 'dealtCcy': 'GBP', 'amount': '1000000'}]}";
        // Replacing ID changes both the order key and its requirement key, ID-1 becoming V1-1, so
        // the two tickets do not share keys.
        AbstractTradeTicket onGbpHoliday = Tickets.of(order.replace("ID", "V1").replace("DATE", gbpHoliday));
        JLabel label = onEdt(() -> find(onGbpHoliday, JLabel.class, "valueDate"));
        // The expected text holds two spaces before the bracket, and the colour is the ticket's
        // mandatory red.
        assertEquals(Arrays.asList("Value date BROKEN " + gbpHoliday + "  ( GBP Holiday )", DefaultQuickTradeTicketUI.mandatoryRed),
                onEdt(() -> Arrays.asList(label.getText(), label.getForeground())));
        AbstractTradeTicket onUsdHoliday = Tickets.of(order.replace("ID", "V2").replace("DATE", usdHoliday));
        JLabel plain = new JLabel();
        // The text given is trimmed, so " 1W " becomes 1W, and since USD is not a split currency
        // the label stays black.
        setSplitLabelForHoliday(onUsdHoliday, plain, " 1W ");
        assertEquals(Arrays.asList("1W", Color.BLACK), Arrays.asList(plain.getText(), plain.getForeground()));
    }
}
