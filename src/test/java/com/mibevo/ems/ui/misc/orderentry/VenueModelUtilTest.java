/*
 * Checks which venue entries VenueModelUtil.getVenuesForOrderType puts into a combo box model for
 * a ticket built from a matching-grid quote selection. The test varies the flow order type, the
 * hit type, the instrument and the quantity. Each case builds a ticket with ticket(), reads the
 * model's entries on the event thread through venues(), and compares their joined text with an
 * expected list, so the order of the entries is part of what is checked.
 */
package com.mibevo.ems.ui.misc.orderentry;

import static com.mibevo.gui.container.SwingTestSupport.onEdt;
import static org.junit.Assert.assertEquals;

import com.mibevo.ems.ui.EmsTestSupport;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderEntryFlowOrderType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel.QuoteSelectionEvent;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel.QuoteSelectionEvent.HitType;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridTableModel.ColumnName;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingQuoteDisplay;
import com.mibevo.liquidity.client.ui.matchgrid.QuoteSelectionProxy;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The venues a ticket offers per order type, for alice (Price Stream, Matching and Order Book).
 */
public class VenueModelUtilTest {

    /**
     * Runs once before every test of the class; each ticket built below takes its quote from
     * EmsTestSupport.gridQuote.
     */
    @BeforeClass
    public static void connect() throws Exception {
        EmsTestSupport.connect();
    }

    private static OrderEntryTicketModel ticket(String instrument, HitType hitType, String quantity) throws Exception {
        // The hit type goes into the selection event, and venues() reads it back through
        // getQuoteSelectionEvent().getHitType() for the lookup.
        QuoteSelectionEvent event = new QuoteSelectionEvent(hitType, new MatchingQuoteDisplay(
                EmsTestSupport.gridQuote(instrument), EMSConstants.Venue.AGGREGATE), EMSConstants.Venue.MATCHING,
                ColumnName.BID, 0, "1.0854", "TRM", null, 0);
        // The anonymous subclass fixes getQuantity to the argument, so the quantity the venue
        // rules see comes only from the caller.
        return new OrderEntryTicketModel(new QuoteSelectionProxy(event), OrderType.LIMIT) {
            @Override
            public String getQuantity() {
                return quantity;
            }
        };
    }

    private static String venues(OrderEntryFlowOrderType type, OrderEntryTicketModel ticket) throws Exception {
        // The lookup runs on the event thread through onEdt, and the finished model is handed back
        // to the test thread.
        DefaultComboBoxModel<?> model = onEdt(() -> VenueModelUtil.getVenuesForOrderType(type, ticket.getQuoteSelectionEvent().getHitType(), ticket));
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < model.getSize(); i++) {
            names.add(model.getElementAt(i).toString());
        }
        // List.toString gives the "[A, B]" form that the assertions compare, with the entries in
        // model order.
        return names.toString();
    }

    @Test
    public void eachOrderTypeOffersItsVenues() throws Exception {
        OrderEntryTicketModel ticket = ticket("EUR/USD", HitType.BID, "1000000");
        assertEquals("[Matching, Price Stream, Order Book]", venues(OrderEntryFlowOrderType.LIMIT, ticket));
        assertEquals("[Price Stream, Order Book]", venues(OrderEntryFlowOrderType.MARKET, ticket));
        assertEquals("[Order Book]", venues(OrderEntryFlowOrderType.PEG, ticket));
        // Of the order types checked here, only TIME_SLICE adds Best after the three venues.
        assertEquals("[Matching, Price Stream, Order Book, Best]", venues(OrderEntryFlowOrderType.TIME_SLICE, ticket));
        assertEquals("[Matching]", venues(OrderEntryFlowOrderType.ICEBERG, ticket));
    }

    @Test
    public void matchingTakesWholeMillionsMetalsTheStreamAndOtherHitsTheirVenue() throws Exception {
        // Compared with the first test, this ticket is an OFFER for 2500000 rather than a BID for
        // 1000000, and Matching no longer appears in the LIMIT list.
        assertEquals("[Price Stream, Order Book]", venues(OrderEntryFlowOrderType.LIMIT, ticket("EUR/USD", HitType.OFFER, "2500000")));
        assertEquals("[Price Stream]", venues(OrderEntryFlowOrderType.LIMIT, ticket("XAU/USD", HitType.BID, "100")));
        // A YOURS hit turns the MARKET list into Matching alone, where the BID ticket in the first
        // test got Price Stream and Order Book.
        assertEquals("[Matching]", venues(OrderEntryFlowOrderType.MARKET, ticket("EUR/USD", HitType.YOURS, "1000000")));
    }
}
