/*
 * Tests how MixedDealtOrderUpdater sizes the legs of a mixed dealt order. Requirements are built
 * from JSON, through Gson directly or through the realtime manager's merge. Every leg is EUR.USD,
 * and only legs marked with the IQ flag carry indicative quotes. The first test checks the
 * per-date map returned on creation. The second test checks that a modification of the dealt
 * currency rewrites the mixed order's leg in place.
 */
package com.mibevo.gui.quickoms.client.functional.mxd;

import static org.junit.Assert.*;

import com.mibevo.gui.component.data.CcyPair;
import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBuySell;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

/**
 * The amounts of a mixed dealt order: per value date, the net of its constituents' legs, the legs
 * dealt in the other currency converted at the average indicative all-in rate.
 */
public class MixedDealtOrderUpdaterTest {

    /** EUR.USD, bid 1.1000 + 0.0010, ask 1.1002 + 0.0012: average spot 1.1001, all-in 1.1012. */
    private static final String IQ = "\"iq\":[\"1.1000\",\"0.0010\",\"1.1010\",\"1.1002\",\"0.0012\",\"1.1014\"]";

    /**
     * Moves a date that falls on Saturday or Sunday forward to Monday, so every leg has a weekday
     * value date.
     */
    private static String date(int weeks) {
        LocalDate date = LocalDate.now().plusWeeks(weeks);
        while (date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY) {
            date = date.plusDays(1);
        }
        return date.format(DateTimeFormatter.ofPattern("dd-MMM-yy", Locale.ENGLISH));
    }

    /**
     * Converts the blotter's dd-MMM-yy form to yyyyMMdd, the form that keys the updater's result
     * map.
     */
    private static String serverDate(String date) {
        return LocalDate.parse(date, DateTimeFormatter.ofPattern("dd-MMM-yy", Locale.ENGLISH)).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    private static String leg(String id, String date, String side, String dealtCcy, String amount, boolean iq) {
        // The quote array is appended only when iq is true. Amounts are strings, so their scale
        // survives into the requirement.
        return "{\"idKey\":\"" + id + "\",\"ccyPair\":\"EUR.USD\",\"valueDate\":\"" + date + "\",\"tenor\":\"1M\",\"buySell\":\"" + side
                + "\",\"dealtCcy\":\"" + dealtCcy + "\",\"amount\":\"" + amount + "\"" + (iq ? "," + IQ : "") + "}";
    }

    private static IRequirement requirement(String json) {
        return new Gson().fromJson(json, BlotterRequirement.class);
    }

    @Test
    public void legsAreNettedPerValueDateAndANegativeNetIsSold() {
        String oneMonth = date(4);
        String twoMonths = date(8);
        List<IRequirement> legs = Arrays.asList(
                requirement(leg("R1", oneMonth, "B", "EUR", "300000", false)),
                requirement(leg("R2", oneMonth, "S", "USD", "550000", true)),
                requirement(leg("R3", twoMonths, "S", "EUR", "1000000", false)),
                requirement(leg("R4", twoMonths, "B", "EUR", "250000", false)));

        MixedDealtOrderUpdater updater = MixedDealtOrderUpdater.createMixedDealtOrderUpdater();
        // Each entry maps a value date to its side and its whole amount.
        Map<String, String[]> amounts = updater.calculateMixedDealtOrderAmountUponCreation(CcyPair.getInstance("EUR.USD"), legs);

        // USD 550,000 sold buys EUR 550,000 / 1.1012 = 499,455.14, rounded to the amount's places
        assertArrayEquals(new String[] {"B", "799455"}, amounts.get(serverDate(oneMonth)));
        // EUR 1,000,000 sold against 250,000 bought nets to 750,000 sold. No conversion is needed,
        // since both legs are in EUR.
        assertArrayEquals(new String[] {"S", "750000"}, amounts.get(serverDate(twoMonths)));
        // only the date with a leg in the other currency needs a rate
        assertEquals(1, updater.getValueDateToAverageIndicativeQuotesMap().size());
    }

    @Test
    public void aTermsDealtMixedOrderConvertsBaseLegsAtTheAmountsScale() {
        String oneMonth = date(4);
        OMSRealTimeManager manager = OMSRealTimeManager.getInstance();
        // Each merge enters an order into the shared manager, so the mixed order can find its
        // constituents Q1 and Q2.
        manager.merge(JsonParser.parseString("{\"idKey\":\"Q1\",\"customer\":\"ACME\",\"status\":\"READY\",\"requirements\":["
                + leg("R1", oneMonth, "B", "EUR", "300000.00", true) + "]}").getAsJsonObject());
        manager.merge(JsonParser.parseString("{\"idKey\":\"Q2\",\"customer\":\"ACME\",\"status\":\"READY\",\"requirements\":["
                + leg("R2", oneMonth, "S", "USD", "550000.00", false) + "]}").getAsJsonObject());
        BlotterOrder mxd = manager.merge(JsonParser.parseString("{\"idKey\":\"MXD1\",\"customer\":\"ACME\",\"status\":\"READY\","
                + "\"mixedDealt\":true,\"constituentIds\":[\"Q1\",\"Q2\"],\"requirements\":["
                + leg("M1", oneMonth, "B", "USD", "0", false) + "]}").getAsJsonObject());
        // The mixed order's only leg starts as a USD buy of 0; the updater rewrites it in place.
        BlotterRequirement mxdLeg = (BlotterRequirement) mxd.getRequirement(0);

        // The call returns true and fills in the leg.
        assertTrue(MixedDealtOrderUpdater.createMixedDealtOrderUpdater().updateMxdAmountUponDealCcyModified(CcyPair.getInstance("EUR.USD"),
                mxd, new ArrayList<BlotterRequirement>(Collections.singletonList(mxdLeg)), false));

        // EUR 300,000.00 bought sells USD 330,360.00 at 1.1012; with USD 550,000.00 sold: USD 880,360.00 sold
        assertEquals(GuiBuySell.SELL, mxdLeg.getBuySell());
        // The two decimal places of the constituent amounts carry through to the result.
        assertEquals("880360.00", mxdLeg.getAmount());
    }
}
