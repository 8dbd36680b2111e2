/*
 * Checks the provider difference figures of quick-trade tickets in two ways. Tickets opened
 * through the main window on server orders are quoted by clicking Request Quotes, and
 * requestQuotes reads each row's provider and difference once the table has filled. Tickets built
 * from JSON orders with the ticket, quote and leg helpers go straight to calculateDifference with
 * two quote slots and two flags. The fixture starts once before any test, and the tests call
 * TradingFixture.start() again to hand its frame to Tickets.open.
 */
package com.mibevo.gui.trading.service.rfq.providerpanel;

import static com.mibevo.gui.container.SwingTestSupport.*;
import static com.mibevo.gui.trading.service.rfq.providerpanel.DollarwiseCompUtils.calculateDifference;
import static org.junit.Assert.*;

import com.mibevo.gui.container.TradingFixture;
import com.mibevo.gui.trading.service.rfq.tradingpanel.AbstractTradeTicket;
import com.mibevo.gui.trading.service.rfq.tradingpanel.Tickets;

import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The providers' differences of the quick-trade ticket, in the difference currency of the
 * stand-in server's settings (USD).
 */
public class DollarwiseCompUtilsTest {

    @BeforeClass
    public static void start() throws Exception {
        // Every test needs the running main window and its server connection, so this runs once
        // before any of them.
        TradingFixture.start();
    }

    /** The providers' differences in the ticket's quotes, once quoted. */
    private static List<Object> requestQuotes(AbstractTradeTicket ticket) throws Exception {
        // The table is looked up before the click so that the wait below polls the same JTable
        // that the ticket fills.
        JTable quotes = onEdt(() -> find(ticket, JTable.class, "quotes"));
        onEdt(() -> {
            button(ticket, "Request Quotes").doClick();
            return null;
        });
        // Three rows alone are not enough, since a row can show before its difference is set; the
        // wait also needs the third row's difference column to be non-null before anything is
        // read.
        waitUntil("quotes", () -> quotes.getRowCount() == 3 && quotes.getValueAt(2, 4) != null);
        // The header of column 4 carries the difference currency, so it shows which currency the
        // figures are in.
        assertEquals("Difference (USD)", onEdt(() -> quotes.getColumnName(4)));
        // Pairs are flattened row by row as provider then difference, so the expected lists below
        // read as three (provider, difference) pairs.
        return onEdt(() -> Arrays.asList(quotes.getValueAt(0, 0), quotes.getValueAt(0, 4), quotes.getValueAt(1, 0), quotes.getValueAt(1, 4),
                quotes.getValueAt(2, 0), quotes.getValueAt(2, 4)));
    }

    /**
     * Strategy and swap quotes show signed differences; a deal, on the provider chosen before the
     * ticket refreshed, is compared with the indicative quotes.
     */
    @Test
    public void sspAndSwapTicketsShowDifferencesAndTheDifferenceToTheIq() throws Exception {
        // For either order the first row's difference is 0, and the other rows grow from there.
        assertEquals(Arrays.asList("BANK-B", "0", "BANK-A", "140", "ALGO-X", "420"), requestQuotes(Tickets.open(TradingFixture.start(), "C-110")));
        AbstractTradeTicket ticket = Tickets.open(TradingFixture.start(), "C-111");
        assertEquals(Arrays.asList("BANK-B", "0", "BANK-A", "200", "ALGO-X", "600"), requestQuotes(ticket));
        JTable quotes = onEdt(() -> find(ticket, JTable.class, "quotes"));
        onEdt(() -> {
            // Row 1 is selected and the ticket is then refreshed by calling stateChanged(null)
            // directly, so the next assertion checks that the refresh keeps the chosen provider
            // selected.
            quotes.setRowSelectionInterval(1, 1);
            ticket.stateChanged(null);
            return null;
        });
        assertEquals("BANK-A", onEdt(() -> quotes.getSelectedRow() < 0 ? null : quotes.getValueAt(quotes.getSelectedRow(), 0)));
        onEdt(() -> {
            // The deal goes to the selected provider, BANK-A, and the ticket then reports the
            // deal's difference in its rfqInfo label.
            button(ticket, "Deal").doClick();
            return null;
        });
        JLabel info = onEdt(() -> find(ticket, JLabel.class, "rfqInfo"));
        waitUntil("difference to the IQ", () -> info.getText().equals("Difference to IQ: 400.00 USD"));
    }

    /**
     * Builds a single-quoted JSON leg that JsonParser.parseString accepts because it parses
     * leniently; bid and ask are all-in rates held as strings.
     */
    private static String leg(String dealt, String amount, boolean takerBuysBase, String bid, String ask) {
        return "{'ccyPair': 'EUR/USD', 'dealtCCY': '" + dealt + "', 'dealtAmount': '" + amount + "', 'takerBuysBase': " + takerBuysBase
                + ", 'rfqQuote': {'bidAllIn': '" + bid + "', 'askAllIn': '" + ask + "'}}";
    }

    private static String quote(String provider, String... legs) {
        return "{'provider': '" + provider + "', 'legs': [" + String.join(",", legs) + "]}";
    }

    /** A ticket of an order of EUR dealt in the pair, with the requirements and quotes given. */
    private static AbstractTradeTicket ticket(String id, String pair, String type, String status, String requirements, String... quotes)
            throws Exception {
        // The requirement templates hold a PAIR placeholder that is replaced here, so one template
        // serves pairs such as EUR.USD and EUR.CHF; every ticket gets customer ACME and deal
        // provider B.
        return Tickets.of("{'idKey': '" + id + "', 'type': '" + type + "', 'status': '" + status + "', 'customer': 'ACME', 'dealProvider': 'B',"
                + " 'requirements': [" + requirements.replace("PAIR", pair) + "], 'quotes': [" + String.join(",", quotes) + "]}");
    }

    /**
     * Templates for a spot buy of 1,000,000 EUR and a 3M sell of 400,000 EUR; both are used
     * together in the strategy test.
     */
    private static final String BUY = "{'idKey': 'R1', 'ccyPair': 'PAIR', 'tenor': 'SPOT', 'valueDate': '01-Jan-30', 'buySell': 'B',"
            + " 'dealtCcy': 'EUR', 'amount': '1000000'}";
    private static final String SELL = "{'idKey': 'R2', 'ccyPair': 'PAIR', 'tenor': '3M', 'valueDate': '01-Apr-30', 'buySell': 'S',"
            + " 'dealtCcy': 'EUR', 'amount': '400000'}";

    /** Outright gaps are absolute and under one show as 0; one provider shows 0; no rate, null. */
    @Test
    public void outrightDifferences() throws Exception {
        // Worked case: A and B both quote 1,000,000 EUR; the ask gap is 1.0858 - 1.0857 = 0.0001,
        // which is 100 USD, and C's ask is only 0.0000004 above A's, which is 0.4 USD.
        AbstractTradeTicket ticket = ticket("T1", "EUR.USD", "SPOT", "READY", BUY, quote("A", leg("EUR", "1000000", true, "1.0853", "1.0857")),
                quote("B", leg("EUR", "1000000", true, "1.0852", "1.0858")), quote("C", leg("EUR", "1000000", true, "1.0853", "1.0857004")));
        assertEquals("100", calculateDifference(ticket, 1, 0, false, false));
        // Swapping the two slots still gives 100, because outright gaps are absolute.
        assertEquals("100", calculateDifference(ticket, 0, 1, false, false));
        // C's gap of 0.4 USD is under one and shows as 0.
        assertEquals("0", calculateDifference(ticket, 2, 0, false, false));
        AbstractTradeTicket one = ticket("T2", "EUR.USD", "SPOT", "READY", BUY, quote("A", leg("EUR", "1000000", true, "1.0853", "1.0857")));
        assertEquals("0", calculateDifference(one, 0, 0, false, false));
        AbstractTradeTicket noRate = ticket("T3", "EUR.CHF", "SPOT", "READY", BUY, quote("A", leg("EUR", "1000000", true, "0.9600", "0.9604")),
                quote("B", leg("EUR", "1000000", true, "0.9601", "0.9605")));
        // The contra currency of EUR.CHF is CHF, not the USD difference currency, and the call
        // returns null.
        assertNull(calculateDifference(noRate, 1, 0, false, false));
        assertEquals(DollarwiseCompUtils.NOT_AVAILABLE, DollarwiseCompUtils.getFormattedDifference(null));
    }

    /** Dealt on a quote that was not the best, the side dealt is signed by the direction; the other side stays absolute. */
    @Test
    public void acceptedQuoteNotTheBest() throws Exception {
        AbstractTradeTicket ticket = ticket("T4", "EUR.USD", "SPOT", "DONE", BUY, quote("A", leg("EUR", "1000000", true, "1.0853", "1.0857")),
                quote("B", leg("EUR", "1000000", true, "1.0852", "1.0858")));
        // The order is DONE, dealt with provider B; with the last flag set, a false third flag
        // gives the signed -100 and a true one the absolute 100.
        assertEquals("-100", calculateDifference(ticket, 0, 1, false, true));
        assertEquals("100", calculateDifference(ticket, 0, 1, true, true));
    }

    /** A strategy's difference is the best net contra amount less the slot's, signed. */
    @Test
    public void sspDifferencesAreSigned() throws Exception {
        // Worked case: P's buy leg costs 1,000,000 x 1.0857 = 1,085,700 against Q's 1,085,800,
        // which is 100 better, and P's sell leg brings 400,000 x 1.0853 = 434,120 against Q's
        // 434,080, which is 40 better, so the net is 140.
        AbstractTradeTicket ticket = ticket("T5", "EUR.USD", "SSP", "READY", BUY + "," + SELL,
                quote("P", leg("EUR", "1000000", true, "1.0853", "1.0857"), leg("EUR", "400000", false, "1.0853", "1.0857")),
                quote("Q", leg("EUR", "1000000", true, "1.0852", "1.0858"), leg("EUR", "400000", false, "1.0852", "1.0858")));
        // The ticket must be read as a strategy, otherwise the outright, absolute path would be
        // tested instead.
        assertEquals(AbstractTradeTicket.TYPE_SSP, ticket.getTicketType());
        assertEquals("140", calculateDifference(ticket, 1, 0, false, false));
        // Reversing the slots flips the sign, unlike the outright case.
        assertEquals("-140", calculateDifference(ticket, 0, 1, false, false));
    }
}
