/*
 * Drives the liquidity screen of the main window through its matching grid and the order tickets
 * that hits on the grid open. A class-wide setup opens the panel, waits until all seven rows carry
 * quotes, and registers one order status listener that appends each answer as the message type and
 * text to a shared list. placeAndWait clicks Place Order and returns the first answer added after
 * the click, so the tests depend on answers arriving in order. Between the hit and the placing of
 * the order, each test checks the ticket's fields through scrapeDataRecord.
 */
package com.mibevo.liquidity.client.ui;

import static com.mibevo.gui.container.SwingTestSupport.find;
import static com.mibevo.gui.container.SwingTestSupport.onEdt;
import static com.mibevo.gui.container.SwingTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.ui.misc.ClientMessageFactory;
import com.mibevo.ems.ui.misc.orderentry.AbstractOrderEntryPanel;
import com.mibevo.ems.ui.misc.orderentry.OrderEntryFlowControlPanel;
import com.mibevo.ems.ui.misc.orderentry.OrderEntryWindow;
import com.mibevo.ems.ui.misc.orderentry.PricePanelWithWidget;
import com.mibevo.ems.ui.misc.orderentry.PricePanelWithWidgetDiscretionEnabled;
import com.mibevo.ems.ui.misc.orderentry.WatchOrderEntryPanel;
import com.mibevo.ems.ui.misc.orderentry.actions.PlaceOrderAction;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderEntryFlowOrderType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;
import com.mibevo.ems.ui.misc.orderentry.builder.Venue;
import com.mibevo.ems.ui.preferences.GuiEmsLocalPreferences;
import com.mibevo.gui.container.MibevoMainFrame;
import com.mibevo.gui.container.TradingFixture;
import com.mibevo.liquidity.client.ui.matchgrid.DepthTableModel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel.QuoteSelectionEvent.HitType;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridQuote;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridTableModel.ColumnName;

import java.awt.AWTEvent;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The liquidity screen as the main window shows it, against the stand-in EMS service: the grid's
 * quotes, and tickets opened by hitting them.
 */
public class LiquidityPluginTest {

    /**
     * Fixed row indexes of the grid's seven instruments, used by every test.
     */
    private static final int EURUSD = 0;
    private static final int GBPUSD = 1;
    private static final int USDINR = 4;
    private static final int OPTION = 6;
    /**
     * Set once in the class setup and shared by all tests, so selections and column moves made by
     * one test can be seen by later ones.
     */
    private static MatchingGridPanel grid;
    /**
     * Written by the status listener and read by waiting tests, so it is a list that allows adds
     * during reads.
     */
    private static final List<String> answers = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void showGrid() throws Exception {
        MibevoMainFrame frame = TradingFixture.start();
        onEdt(() -> {
            // The grid panel is fetched only after the liquidity panel has been navigated to.
            frame.navigateTo(LiquidityPlugin.LIQUIDITY_PANEL);
            return null;
        });
        grid = ((LiquidityPlugin) frame.getPlugin(LiquidityPlugin.LIQUIDITY_PLUGIN)).getGridPanel();
        // Waiting for an INR offer and an option bid, and not only for seven rows, makes sure that
        // rows filled late also have prices before any test reads them.
        waitUntil("quotes", () -> grid.getTableModel().getRowCount() == 7 && !quote(USDINR).getBestOfferQuote().isEmpty()
                && !quote(OPTION).getBestBidQuote().isEmpty());
        // The later fills of resting orders are not the answers of the orders placed after them.
        Set<Object> resting = ConcurrentHashMap.newKeySet();
        PlaceOrderAction.addOrderStatusListener((result, text) -> {
            // A working answer records its order; a later message that names one of those orders
            // as cancelled is dropped, so that it is not taken for the answer to the next order
            // placed.
            if ("OM".equals(result.get("MessageType"))) {
                resting.add(result.get("RecordId"));
            } else if (resting.contains(result.get("CancelledRecordId"))) {
                return;
            }
            answers.add(result.get("MessageType") + " " + text);
        });
    }

    private static MatchingGridQuote quote(int row) {
        return grid.getTableModel().getRow(row).getGridQuote();
    }

    private static AbstractOrderEntryPanel panel(OrderEntryWindow window) {
        return window.getTicketTabPanel().getOrderEntryPanel();
    }

    private static String placeAndWait(OrderEntryWindow window) throws Exception {
        // The list's size before the click marks where this order's answer will land, so the
        // answer is read at that index once the list grows past it.
        int before = answers.size();
        onEdt(() -> {
            panel(window).getPlaceOrderPanel().getBtPlaceOrder().doClick();
            return null;
        });
        waitUntil("the order's answer", () -> answers.size() > before);
        return answers.get(before);
    }

    private static OrderEntryWindow selectType(OrderEntryWindow window, OrderEntryFlowOrderType type) throws Exception {
        onEdt(() -> {
            // Changing the selected order type makes the window rebuild its ticket panel, which is
            // why callers fetch the panel again afterwards.
            find(window, OrderEntryFlowControlPanel.class, null).getOrderTypeComboBox().setSelectedItem(type);
            return null;
        });
        return window;
    }

    @Test
    public void theGridShowsMovingQuotesAndOptionDepthOfTheUsersPage() throws Exception {
        assertEquals("EUR/USD", grid.getTableModel().getValueAt(EURUSD, ColumnName.INSTRUMENT.ordinal()));
        // Forward and option rows add their tenor, and the option also its strike and CALL, to the
        // pair.
        assertEquals("USD/INR 1M", grid.getTableModel().getValueAt(USDINR, ColumnName.INSTRUMENT.ordinal()));
        assertEquals("EUR/USD 1M 1.0900 CALL", grid.getTableModel().getValueAt(OPTION, ColumnName.INSTRUMENT.ordinal()));
        assertEquals(3, quote(OPTION).getDobOffers().size());
        String offer = quote(EURUSD).getBestOfferQuote();
        // The offer must change, so the grid reflects moving prices and not a single snapshot.
        waitUntil("a new EUR/USD offer", () -> !quote(EURUSD).getBestOfferQuote().equals(offer));
        assertTrue(Double.parseDouble(quote(EURUSD).getBestBidQuote()) < Double.parseDouble(quote(EURUSD).getBestOfferQuote()));
    }

    @Test
    public void aLimitOrderOnTheOfferFillsAndClosesTheTicket() throws Exception {
        OrderEntryWindow window = onEdt(() -> grid.hit(EURUSD, ColumnName.OFFER, false, OrderType.LIMIT));
        // A ticket opened later does not change the pair of the one open before it.
        OrderEntryWindow later = onEdt(() -> grid.hit(GBPUSD, ColumnName.OFFER, false, OrderType.LIMIT));
        // A hit on the offer opens a buy of the base currency.
        assertEquals("BUY EUR", onEdt(() -> find(window, JLabel.class, "OrderEntry_BuySell").getText()));
        DataRecord record = onEdt(() -> panel(window).scrapeDataRecord());
        assertEquals("EURUSD", record.getAttribute("CURRENCY_PAIR"));
        assertEquals("FL Filled on " + record.getAttribute("VENUE"), placeAndWait(window));
        // A filled limit order closes its ticket window.
        assertFalse(onEdt(window::isDisplayable));
        onEdt(() -> {
            later.dispose();
            return null;
        });
    }

    @Test
    public void aFillSoundChosenByAnAbsolutePathIsPlayedFromThatFile() throws Exception {
        GuiEmsLocalPreferences prefs = GuiEmsLocalPreferences.getInstance();
        // An absolute path under target, turned into a file URL, is expected back unchanged.
        File sound = new File("target/fill.wav").getAbsoluteFile();
        prefs.setMyFillSoundAlertPath(sound.getPath(), true);
        try {
            assertEquals(sound.toURI().toURL(), prefs.getMyFillSoundURL());
        } finally {
            // The sound preference is restored even if the assertion fails, so later tests see the
            // default.
            prefs.setMyFillSoundAlertPath("fill.wav", false);
        }
    }

    @Test
    public void aWatchOrderOnTheBidSendsItsStreamSizeAndFillsInSlicesOfIt() throws Exception {
        OrderEntryWindow window = onEdt(() -> grid.hit(EURUSD, ColumnName.BID, false, OrderType.WATCH));
        assertTrue(panel(window) instanceof WatchOrderEntryPanel);
        assertEquals(OrderEntryFlowOrderType.WATCH,
                onEdt(() -> find(window, OrderEntryFlowControlPanel.class, null).getOrderTypeComboBox().getSelectedItem()));
        DataRecord record = onEdt(() -> {
            // A stream size of 2,000,000 over the total of 1,500,000 disables Place Order; 250,000
            // is valid again.
            panel(window).getTotalAmount().setValue(1.5e6);
            panel(window).getStreamSizeSpinner().setValue(2.0e6);
            assertFalse(panel(window).getPlaceOrderPanel().getBtPlaceOrder().isEnabled());
            panel(window).getStreamSizeSpinner().setValue(250.0e3);
            return panel(window).scrapeDataRecord();
        });
        assertEquals("2077", record.getAttribute("EVENT_ID"));
        assertEquals("250000", record.getAttribute("ORDER_STREAM_SIZE"));
        // The answer is either working or a full fill: 1,500,000 / 250,000 = 6 slices.
        assertTrue(placeAndWait(window).matches("OM Working on (TRM|QF|ACC)|FL Filled on (TRM|QF|ACC) in 6 slices of 250000"));
    }

    @Test
    public void aWatchOrderOnTheBestVenueIsSentOnBest() throws Exception {
        // A hit on the aggregated quotes column sends a watch order to the BEST venue rather than
        // to one venue.
        OrderEntryWindow window = onEdt(() -> grid.hit(EURUSD, ColumnName.AGG_QUOTES, false, OrderType.WATCH));
        assertTrue(panel(window) instanceof WatchOrderEntryPanel);
        DataRecord record = onEdt(() -> panel(window).scrapeDataRecord());
        assertEquals("WATCH", record.getAttribute("ORDER_TYPE"));
        assertEquals("BEST", record.getAttribute("VENUE"));
        assertTrue(placeAndWait(window).matches("(OM Working|FL Filled) on (TRM|QF|ACC).*"));
    }

    @Test
    public void aClickOnADepthLevelOpensTheTicketOfItsHitType() throws Exception {
        onEdt(() -> {
            // Selecting the EUR/USD row fills the depth table with that pair's levels.
            grid.getTable().setRowSelectionInterval(EURUSD, EURUSD);
            return null;
        });
        int row = onEdt(() -> {
            // Finds the depth row labelled Matching in the first column; -1 if there is none.
            for (int i = 0; i < grid.getDepthTable().getRowCount(); i++) {
                if ("Matching".equals(grid.getDepthTable().getValueAt(i, 0))) {
                    return i;
                }
            }
            return -1;
        });
        // The window's first pack, which creates its native window, already holds the ticket.
        List<Integer> ticketsAtFirstPack = new CopyOnWriteArrayList<Integer>();
        // Records the ticket panel's component count when the order window itself, and not a
        // child, first becomes displayable, which is when its native window is created.
        AWTEventListener firstPack = event -> {
            HierarchyEvent e = (HierarchyEvent) event;
            if (e.getChanged() instanceof OrderEntryWindow && e.getComponent() == e.getChanged()
                    && (e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0 && e.getChanged().isDisplayable()) {
                ticketsAtFirstPack.add(((OrderEntryWindow) e.getChanged()).getTicketTabPanel().getComponentCount());
            }
        };
        // The listener is added only around the hit and removed right after, so other windows do
        // not add counts.
        Toolkit.getDefaultToolkit().addAWTEventListener(firstPack, AWTEvent.HIERARCHY_EVENT_MASK);
        OrderEntryWindow window = onEdt(() -> grid.hitDepth(row, DepthTableModel.ColumnName.BID_QTY, OrderType.LIMIT));
        Toolkit.getDefaultToolkit().removeAWTEventListener(firstPack);
        // Exactly one first pack, with the ticket already in the window.
        assertEquals(List.of(1), ticketsAtFirstPack);
        // Hitting the bid quantity of the Matching level gives a sell ticket of that level's size
        // on TRM, with a discretion-enabled price panel.
        assertEquals(HitType.YOURS_SDB_QTY, panel(window).getProxy().getHitType());
        DataRecord record = onEdt(() -> {
            assertNotNull(find(window, PricePanelWithWidgetDiscretionEnabled.class, null));
            return panel(window).scrapeDataRecord();
        });
        assertEquals("S", record.getAttribute("SIDE"));
        assertEquals("TRM", record.getAttribute("VENUE"));
        assertEquals(String.valueOf(panel(window).getProxy().getQuoteSelectionEvent().getDepthQuote().getSize()),
                record.getAttribute("ORDER_QTY"));
        // A limit order at that level may miss it, so either a rejection at the limit or a fill on
        // TRM counts as the answer.
        assertTrue(placeAndWait(window).matches("RJ Not filled at the limit .*|FL Filled on TRM"));
    }

    @Test
    public void aDepthLevelTicketStartsAtTheLevelsRateAndTheBuyerRoundsAnAveragePriceUp() throws Exception {
        onEdt(() -> {
            grid.getTable().setRowSelectionInterval(EURUSD, EURUSD);
            return null;
        });
        // Depth row 2's offer VWAP becomes the ticket's starting rate.
        OrderEntryWindow window = onEdt(() -> grid.hitDepth(2, DepthTableModel.ColumnName.OFFER_VWAP, OrderType.LIMIT));
        String vwap = panel(window).getProxy().getQuoteSelectionEvent().getOrderRate();
        String price = onEdt(() -> panel(window).scrapeDataRecord()).getAttribute("ORDER_PRICE");
        // The buyer's price is the VWAP rounded up to five decimals: a VWAP of 1.085612 would
        // become 1.08562.
        assertEquals(new BigDecimal(vwap).setScale(5, RoundingMode.CEILING).toPlainString(), price);
        assertTrue(placeAndWait(window).matches("FL Filled on .*|RJ Not filled at the limit " + price));
    }

    @Test
    public void aBuyersTypedPriceOnTheMatchingVenueRoundsUpToAWholePip() throws Exception {
        onEdt(() -> {
            grid.getTable().setRowSelectionInterval(EURUSD, EURUSD);
            return null;
        });
        int row = onEdt(() -> {
            for (int i = 0; i < grid.getDepthTable().getRowCount(); i++) {
                if ("Matching".equals(grid.getDepthTable().getValueAt(i, 0))) {
                    return i;
                }
            }
            return -1;
        });
        OrderEntryWindow window = onEdt(() -> grid.hitDepth(row, DepthTableModel.ColumnName.OFFER, OrderType.LIMIT));
        // A hit on the Matching level's offer is a buy on the user's own quote.
        assertEquals(HitType.MINE_SDB_QUOTE, panel(window).getProxy().getHitType());
        DataRecord record = onEdt(() -> {
            // The widget returns null for a price it accepts.
            assertNull(find(window, PricePanelWithWidget.class, null).getPriceWidget().setPrice("1.08561"));
            return panel(window).scrapeDataRecord();
        });
        onEdt(() -> {
            window.dispose();
            return null;
        });
        assertEquals("B", record.getAttribute("SIDE"));
        // Typed 1.08561 rounds up to the next whole pip of 0.0001, giving 1.08570.
        assertEquals("1.08570", record.getAttribute("ORDER_PRICE"));
    }

    @Test
    public void aClickOnTheOfferColumnMovedFirstOpensTheBuyTicket() throws Exception {
        // Windows already open are noted so that only the window opened by the click is picked
        // below.
        List<Window> before = List.of(Window.getWindows());
        onEdt(() -> {
            JTable table = grid.getTable();
            // With the offer column moved to the first view position, a click at the centre of
            // that cell must still be read as an offer hit through the model column.
            table.moveColumn(table.convertColumnIndexToView(ColumnName.OFFER.ordinal()), 0);
            Rectangle cell = table.getCellRect(EURUSD, 0, false);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
            // The column is moved back so that later tests find the grid's usual layout.
            table.moveColumn(0, ColumnName.OFFER.ordinal());
            return null;
        });
        OrderEntryWindow window = onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof OrderEntryWindow && w.isShowing() && !before.contains(w)) {
                    return (OrderEntryWindow) w;
                }
            }
            return null;
        });
        assertNotNull("the click opened no ticket", window);
        assertEquals("BUY EUR", onEdt(() -> find(window, JLabel.class, "OrderEntry_BuySell").getText()));
        // OFFER as the hit type shows that the click was mapped by the column's model index and
        // not by its view position.
        assertEquals(HitType.OFFER, panel(window).getProxy().getHitType());
        onEdt(() -> {
            window.dispose();
            return null;
        });
    }

    @Test
    public void typeChangesRebuildTheTicketForIcebergAndMarketOrders() throws Exception {
        OrderEntryWindow window = onEdt(() -> grid.hit(EURUSD, ColumnName.BID, false, OrderType.LIMIT));
        AbstractOrderEntryPanel limit = panel(window);
        selectType(window, OrderEntryFlowOrderType.ICEBERG);
        DataRecord iceberg = onEdt(() -> {
            OrderEntryFlowControlPanel strip = find(window, OrderEntryFlowControlPanel.class, null);
            // The iceberg type shows the tip type radio panel; the random tip is sent as R.
            assertTrue(strip.getRadioPanel().isVisible());
            strip.getRandomRadio().setSelected(true);
            panel(window).getTotalAmount().setValue(10.0e6);
            panel(window).getShowAmount().setValue(3.0e6);
            return panel(window).scrapeDataRecord();
        });
        assertEquals("R", iceberg.getAttribute("TIP_TYPE"));
        assertEquals("TRM", iceberg.getAttribute("VENUE"));
        // The show amount of 3,000,000 out of the 10,000,000 total goes out as the maximum floor.
        assertEquals("3000000", iceberg.getAttribute("ORDER_MAXFLOOR"));
        selectType(window, OrderEntryFlowOrderType.MARKET);
        // Switching to MARKET builds a new panel instance and does not reuse the limit one.
        assertTrue(limit != panel(window));
        assertEquals("2053", onEdt(() -> panel(window).scrapeDataRecord().getAttribute("EVENT_ID")));
        String venue = onEdt(() -> panel(window).scrapeDataRecord()).getAttribute("VENUE");
        assertEquals("FL Filled on " + venue, placeAndWait(window));
    }

    @Test
    public void theBestVenueTicketIsAWatchAndPostOrderThatPostsTheBalanceOnThePostVenueChosen() throws Exception {
        OrderEntryWindow window = onEdt(() -> grid.hit(EURUSD, ColumnName.AGG_QUOTES, false, OrderType.LIMIT));
        // A limit hit on the aggregated quotes opens a watch-and-post ticket whose order type
        // cannot be changed.
        assertTrue(window.getTitle().endsWith("(watch and post)"));
        DataRecord record = onEdt(() -> {
            OrderEntryFlowControlPanel strip = find(window, OrderEntryFlowControlPanel.class, null);
            assertTrue(strip.getPostVenuePanel().isVisible());
            assertFalse(strip.getOrderTypeComboBox().isEnabled());
            // Choosing the order book as the post venue sends the balance to ACC, with a minimum
            // fill of 50.
            strip.getPostVenueComboBox().setSelectedItem(Venue.ORDER_BOOK);
            return panel(window).scrapeDataRecord();
        });
        assertEquals("WATCH_AND_POST", record.getAttribute("ORDER_TYPE"));
        assertEquals("BEST", record.getAttribute("VENUE"));
        assertEquals("50", record.getAttribute("ORDER_MIN_PCT_FILLED"));
        assertEquals("ACC", record.getAttribute("POST_BALANCE_VENUE"));
        assertTrue(placeAndWait(window).matches("(OM Working|FL Filled) on ACC"));
    }

    @Test
    public void anAmountOverTheMaximumOrOfZeroDisablesPlaceOrderAndShortcutsMultiply() throws Exception {
        OrderEntryWindow window = onEdt(() -> grid.hit(EURUSD, ColumnName.BID, false, OrderType.LIMIT));
        onEdt(() -> {
            AbstractOrderEntryPanel panel = panel(window);
            JSpinner total = panel.getTotalAmount();
            // 60,000,000 is over the 50,000,000 EUR maximum, so Place Order is disabled and the
            // tooltip names the limit.
            total.setValue(60.0e6);
            assertFalse(panel.getPlaceOrderPanel().getBtPlaceOrder().isEnabled());
            assertTrue(total.getToolTipText().contains(ClientMessageFactory.props.getProperty("0071")));
            assertTrue(total.getToolTipText().contains("50,000,000 (EUR)"));
            total.setValue(0.0);
            assertTrue(total.getToolTipText().contains("Quantity cannot be 0."));
            JFormattedTextField field = ((JSpinner.DefaultEditor) total.getEditor()).getTextField();
            field.setText("1.5");
            // The shortcut action multiplies the typed number by its key: 1.5 with M gives
            // 1,500,000, and 250 with k gives 250,000.
            field.getActionMap().get("amountShortCutAction").actionPerformed(new ActionEvent(field, 0, "M"));
            assertEquals(1.5e6, total.getValue());
            assertTrue(panel.getPlaceOrderPanel().getBtPlaceOrder().isEnabled());
            field.setText("250");
            field.getActionMap().get("amountShortCutAction").actionPerformed(new ActionEvent(field, 0, "k"));
            assertEquals(250.0e3, total.getValue());
            window.dispose();
            return null;
        });
    }

    @Test
    public void anNdfOrderCarriesItsTenorAndValueDate() throws Exception {
        // An offer hit on the USD/INR 1M row opens a ticket that shows a value date and sends its
        // tenor, USD settlement and an eight-character value date.
        OrderEntryWindow window = onEdt(() -> grid.hit(USDINR, ColumnName.OFFER, false, OrderType.LIMIT));
        assertNotNull(onEdt(() -> find(window, JLabel.class, "OrderEntry_ValueDate")));
        DataRecord record = onEdt(() -> panel(window).scrapeDataRecord());
        assertEquals("1M", record.getAttribute("TENOR"));
        assertEquals("LIMIT ORDER", record.getAttribute("ORDER_TYPE"));
        assertEquals("USD", record.getAttribute("SETTL_CCY"));
        assertEquals(8, record.getAttribute("VALUE_DATE").length());
        assertTrue(placeAndWait(window).startsWith("FL Filled on "));
    }
}
