/*
 * Loads two depth books into one EUR/USD composite quote when the class starts, then checks the
 * quote's best prices and its VWAP against them. Each book is a string of semicolon-separated
 * levels: side, price, size and provider fields. It is wrapped in the LEVELS attribute of a
 * DataRecord and applied to one venue's quote on the event thread. The quote is a static field, so
 * every test reads the books that connect loaded.
 */
package com.mibevo.liquidity.client.ui.quote;

import static com.mibevo.gui.container.SwingTestSupport.onEdt;
import static org.junit.Assert.assertEquals;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.ui.EmsTestSupport;
import com.mibevo.ems.util.EMSConstants.Venue;
import com.mibevo.liquidity.client.processors.EmsMarketData;
import com.mibevo.liquidity.client.ui.matchgrid.DepthQuote;
import com.mibevo.liquidity.client.ui.montage.CdbQuote;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The EUR/USD quote across Price Stream, Matching and Order Book: its best bid and offer and the
 * average price of its depth, from books given to its venues' quotes.
 */
public class CompositeSpotQuoteTest {

    /**
     * Set once in connect and shared by every test; nothing resets it between tests.
     */
    private static CompositeSpotQuote quote;

    @BeforeClass
    public static void connect() throws Exception {
        EmsTestSupport.connect();
        quote = (CompositeSpotQuote) EmsTestSupport.gridQuote("EUR/USD");
        // MATCHING and ACC both bid 1.08540 for 1,000,000. The first test expects these to merge
        // into one 2,000,000 top bid level whose venue is MULTI.
        book(Venue.MATCHING, "B:1.08540:1000000:TRM;B:1.08530:2000000:TRM;O:1.08560:1000000:TRM;O:1.08570:2000000:TRM");
        book(Venue.ACC, "B:1.08540:1000000:ORBK;B:1.08520:3000000:ORBK;O:1.08565:2000000:ORBK");
    }

    private static void book(Venue venue, String levels) throws Exception {
        book(quote, venue, levels);
    }

    /**
     * Takes the composite as a parameter so the NDF test can feed its own quote. The lambda
     * returns null because onEdt takes a callable that yields a value.
     */
    private static void book(CompositeQuote composite, Venue venue, String levels) throws Exception {
        DataRecord record = new DataRecord();
        record.setAttribute("LEVELS", levels);
        onEdt(() -> {
            composite.getQuoteForVenue(venue).updateMarketData(new EmsMarketData(record));
            return null;
        });
    }

    @Test
    public void theBestOfTheVenuesWinsAtTheStreamsDealSize() throws Exception {
        // The QF bid 1.08535 is below the shared 1.08540 bid, and its 1.08562 offer is above the
        // 1.08560 MATCHING offer, so QF wins neither side yet.
        book(Venue.QF, "B:1.08535:1000000:BANK-A:-:q1;O:1.08562:1000000:BANK-A:-:q1");
        assertEquals("1.08540", quote.getBestBidQuote());
        assertEquals(Venue.MULTI, quote.getBestBidVenue());
        assertEquals("1.08560", quote.getBestOfferQuote());
        assertEquals(Venue.MATCHING, quote.getBestOfferVenue());
        // 2,000,000 / 1,000,000 gives "2": the top bid level sums the two 1,000,000 bids at
        // 1.08540.
        assertEquals("2", quote.getDobBids().get(0).getSize() / 1000000 + "");
        // Raising the QF bid to 1.08545 puts it above 1.08540, so QF and its provider BANK-A take
        // the best bid.
        book(Venue.QF, "B:1.08545:1000000:BANK-A:-:q2;O:1.08562:1000000:BANK-A:-:q2");
        assertEquals("1.08545", quote.getBestBidQuote());
        assertEquals("BANK-A", quote.getBestBidProvider());
        assertEquals(Venue.QF, quote.getBestBidVenue());
    }

    @Test
    public void theVwapWeighsOnlyThePartOfTheLastLevelNeeded() throws Exception {
        // The 1.08560 x 1,000,000 offer fills half of 2,000,000 and the 1.08565 x 2,000,000 offer
        // fills the rest. That gives (1.08560 + 1.08565) / 2 = 1.085625, and "+" marks that a
        // later level was reached.
        CdbQuote vwap = onEdt(() -> quote.calculateVwap(2000000, quote.getDobOffers()));
        assertEquals("1.085625", vwap.getVwapQuote());
        assertEquals("+", vwap.getQuantityIndicator());
        // 9,000,000 is more than all the offered levels hold together, so no VWAP is returned.
        assertEquals(null, onEdt(() -> quote.calculateVwap(9000000, quote.getDobOffers())));
        DepthQuote top = quote.getDobOffers().get(0);
        // A size the top level covers alone gives that level's own price and an empty quantity
        // indicator.
        CdbQuote first = onEdt(() -> quote.calculateVwap(1000000, quote.getDobOffers()));
        assertEquals(top.getQuote(), first.getVwapQuote());
        assertEquals("", first.getQuantityIndicator());
    }

    @Test
    public void anNdfVwapAcrossTwoLevelsIsTheirSizeWeightedAverage() throws Exception {
        // This NDF quote is fed only a MATCHING book, with two offer levels.
        CompositeNdfQuote ndf = (CompositeNdfQuote) EmsTestSupport.gridQuote("USD/INR 1M");
        book(ndf, Venue.MATCHING, "B:83.1000:1000000:TRM;O:83.1200:1000000:TRM;O:83.1300:2000000:TRM");
        // 1,000,000 at 83.1200 plus 1,000,000 of the 2,000,000 at 83.1300 averages to 83.125.
        // getQuote reports the last level reached, 83.1300.
        CdbQuote across = onEdt(() -> ndf.calculateVwap(2000000, ndf.getDobOffers()));
        assertEquals("83.1300", across.getQuote());
        assertEquals(ndf.formatVwapQuote(83.125, 4), across.getVwapQuote());
        CdbQuote within = onEdt(() -> ndf.calculateVwap(1000000, ndf.getDobOffers()));
        assertEquals("83.1200", within.getVwapQuote());
    }
}
