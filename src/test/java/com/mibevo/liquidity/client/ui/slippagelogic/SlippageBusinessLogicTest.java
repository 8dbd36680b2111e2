/*
 * Checks the static slippage rules after EmsTestSupport.connect has loaded reference data. One
 * group checks whether a pair, or a quote with an order type, venue and hit type, allows
 * tolerance. One checks the spinner increment for a pair's market data view and how values snap to
 * it. The last checks when configureDataRecord copies an order's discretion offset into
 * POST_BALANCE_DISC. The order helper builds an EUR/USD spot order record, and each case varies
 * its event id, venue and post-balance venue.
 */
package com.mibevo.liquidity.client.ui.slippagelogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.ui.EmsTestSupport;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;
import com.mibevo.ems.ui.preferences.GuiEmsCcyPair;
import com.mibevo.ems.util.EMSConstants.Venue;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel.QuoteSelectionEvent.HitType;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;
import com.mibevo.liquidity.client.ui.setup.models.LiquidityPreferencesModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tolerance (slippage) rules against the stand-in's reference data: where it is allowed, its
 * increments, and the post balance discretion of order records.
 */
public class SlippageBusinessLogicTest {

    @BeforeClass
    public static void connect() throws Exception {
        EmsTestSupport.connect();
    }

    /**
     * A null postVenue is passed through to setAttribute as given; the BEST case sets TRM instead.
     */
    private static DataRecord order(String eventId, String venue, String postVenue) {
        DataRecord record = new DataRecord();
        record.setAttribute("CCY_PAIR", "EUR/USD");
        record.setAttribute("EVENT_ID", eventId);
        record.setAttribute("TIF", "0");
        record.setAttribute("VENUE", venue);
        record.setAttribute("POST_BALANCE_VENUE", postVenue);
        record.setAttribute("SECURITY_TYPE", "FXSPOT");
        // This offset is the value expected in POST_BALANCE_DISC whenever the rules allow
        // discretion.
        record.setAttribute("ORDER_DISCRETION_OFFSET", "2.37");
        return record;
    }

    @Test
    public void toleranceIsForSpotAndMetalYoursMineLimitOrdersOnTheLiquidityVenues() throws Exception {
        // Spot and metal pairs allow tolerance; the USD/INR and AUD/NZD pairs do not.
        assertTrue(SlippageBusinessLogic.isSlippagePermitted("EUR/USD"));
        assertTrue(SlippageBusinessLogic.isSlippagePermitted("XAU/USD"));
        assertFalse(SlippageBusinessLogic.isSlippagePermitted("USD/INR"));
        assertFalse(SlippageBusinessLogic.isSlippagePermitted("AUD/NZD"));
        MatchingGridQuote quote = EmsTestSupport.gridQuote("EUR/USD");
        // Only a LIMIT order on MATCHING hitting a YOURS_SDB_QUOTE passes. A BID hit, a MARKET
        // order, the MULTI venue or an NDF quote each turns it off.
        assertTrue(SlippageBusinessLogic.isSlippagePermitted(quote, OrderType.LIMIT, Venue.MATCHING, HitType.YOURS_SDB_QUOTE));
        assertFalse(SlippageBusinessLogic.isSlippagePermitted(quote, OrderType.LIMIT, Venue.MATCHING, HitType.BID));
        assertFalse(SlippageBusinessLogic.isSlippagePermitted(quote, OrderType.MARKET, Venue.MATCHING, HitType.MINE));
        assertFalse(SlippageBusinessLogic.isSlippagePermitted(quote, OrderType.LIMIT, Venue.MULTI, HitType.MINE));
        assertFalse(SlippageBusinessLogic.isSlippagePermitted(EmsTestSupport.gridQuote("USD/INR 1M"), OrderType.LIMIT,
                Venue.MATCHING, HitType.MINE));
    }

    @Test
    public void incrementsFollowTheMarketDataViewAndValuesSnapDown() {
        GuiEmsCcyPair pair = new GuiEmsCcyPair("EUR/USD");
        // A delta of 0 demands exact equality. The default view gives 0.00001, the Matching view
        // 0.0001, and AUD/NZD 0.1.
        assertEquals(0.00001, SlippageBusinessLogic.getSpinnerIncrement(pair), 0);
        pair.setMarketDataView("Matching");
        assertEquals(0.0001, SlippageBusinessLogic.getSpinnerIncrement(pair), 0);
        assertEquals(0.1, SlippageBusinessLogic.getSpinnerIncrement(new GuiEmsCcyPair("AUD/NZD")), 0);
        // Values snap down to a multiple of the increment: 2.37 becomes 2.3. -0.25 becomes -0.3,
        // so the snap goes toward negative infinity, not toward zero.
        assertEquals(2.3, SlippageBusinessLogic.getAdjustedValue(2.37, 0.1), 0);
        assertEquals(-0.3, SlippageBusinessLogic.getAdjustedValue(-0.25, 0.1), 0);
    }

    @Test
    public void postBalanceDiscretionOfOrderRecords() {
        // A TRM order with event 2032 gets the offset. It is parsed as a double with a 1e-9
        // tolerance, while the ACC case compares the exact string "2.37".
        DataRecord matching = order("2032", "TRM", null);
        SlippageBusinessLogic.configureDataRecord(matching);
        assertEquals(2.37, Double.parseDouble(matching.getAttribute("POST_BALANCE_DISC")), 1e-9);
        DataRecord orderBook = order("2032", "ACC", null);
        SlippageBusinessLogic.configureDataRecord(orderBook);
        assertEquals("2.37", orderBook.getAttribute("POST_BALANCE_DISC"));
        // A BEST order with event 2030 that posts its balance to TRM gets no discretion while the
        // preference is off.
        DataRecord best = order("2030", "BEST", "TRM");
        SlippageBusinessLogic.configureDataRecord(best);
        assertNull(best.getAttribute("POST_BALANCE_DISC"));
        // The preference is set on the model from getInstance and is not reset here, so it still
        // holds for the USD/INR case below.
        LiquidityPreferencesModel.getInstance().getGuiEmsPreferenceData()
                .setPrefValue(LiquidityPreferencesModel.POST_LIMIT_WITH_SLIPPAGE, "TRUE");
        // The same record is configured again, now with POST_LIMIT_WITH_SLIPPAGE set to TRUE.
        SlippageBusinessLogic.configureDataRecord(best);
        assertEquals("2.37", best.getAttribute("POST_BALANCE_DISC"));
        // Same as the ACC order but for USD/INR. It gets no discretion even with the preference
        // on, in line with that pair not allowing slippage.
        DataRecord ndf = order("2032", "ACC", null);
        ndf.setAttribute("CCY_PAIR", "USD/INR");
        SlippageBusinessLogic.configureDataRecord(ndf);
        assertNull(ndf.getAttribute("POST_BALANCE_DISC"));
    }
}
