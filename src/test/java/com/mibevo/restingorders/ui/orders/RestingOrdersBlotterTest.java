/*
 * Tests of the resting-orders blotter against one program started once for the class, run in name
 * order because they share it. Orders placed by one test stay on the blotter, so tests pick out
 * their own orders by new id or by currency pair. A default uncaught-exception handler collects
 * errors from any thread, including the event thread, and each test then fails if any error has
 * been collected. The Blotter helpers do the UI work. Server answers are awaited with waitUntil.
 * RawClient connections act as a second user, or as the same user outside the program.
 */
package com.mibevo.restingorders.ui.orders;

import static com.mibevo.gui.container.SwingTestSupport.*;
import static com.mibevo.restingorders.ui.orders.Blotter.*;
import static org.junit.Assert.*;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.oms2.types.Tif;
import com.mibevo.core.util.ByteArray;
import com.mibevo.gui.container.TradingFixture;
import com.mibevo.gui.trading.service.rfq.QTFrontend;
import com.mibevo.port.CoreServerConnectionAdapter;
import com.mibevo.port.OrderPortProtocol;
import com.mibevo.restingorders.ui.orderentry.RestingOrderEntryTicketModel;
import com.mibevo.restingorders.ui.orderentry.RestingOrderEntryWindow;
import com.mibevo.ui.orders.algo_templates.AlgoTemplates;
import com.mibevo.ui.utils.LockedType;
import com.mibevo.ui.utils.OrderType;
import com.mibevo.ui.utils.PreferencesManager;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The resting-orders blotter of the running program, logged in as alice to the in-process
 * stand-in server: its snapshot, order tickets, row actions and the server's answers.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RestingOrdersBlotterTest {

    /**
     * A copy-on-write list, because the handler adds from whatever thread fails while the test
     * thread reads the list.
     */
    private static final List<Throwable> UNCAUGHT = new CopyOnWriteArrayList<Throwable>();
    private static Thread.UncaughtExceptionHandler previousHandler;

    @BeforeClass
    public static void startProgram() throws Exception {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the default handler so that exceptions on the event thread are recorded instead
        // of being lost to the console.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> UNCAUGHT.add(e));
        // Starts the program and logs in once; every test runs against this one instance.
        TradingFixture.start();
    }

    @AfterClass
    public static void restoreHandler() {
        // Puts back the handler found before the class ran, so later test classes see the usual
        // behaviour.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    @After
    public void nothingFailedOnTheEventThread() {
        // The list is never cleared, so once an error is recorded every later test in the class
        // fails too. The message lists what was caught.
        assertTrue(UNCAUGHT.toString(), UNCAUGHT.isEmpty());
    }

    @Test
    public void a1_blotterFillsFromTheSnapshot() throws Exception {
        // Waits for the GBP/USD order that the server already has at login, which shows that the
        // snapshot reached the blotter.
        RestingOrder order = waitForOrder("bob's starting order", o -> "GBP/USD".equals(o.getCcyPair()) && "Accepted".equals(o.getDisplayStatus()));
        assertEquals("1,000,000.00", order.getOrderAmountStr());
        assertEquals("1.2900", order.getLimitPriceStr());
        assertEquals("Working", ticketOf(order).getStateStr());
        // row() reads the table, so it runs on the event thread.
        assertTrue(onEdt(() -> row(order) >= 0));
        assertEquals(32, (int) onEdt(() -> table().getColumnCount()));
    }

    @Test
    public void a2_limitOrderIsAckedThenFilledInSlices() throws Exception {
        // Only amount and venue are filled in; every other field keeps the ticket's defaults.
        // "Done" means the order has filled completely.
        RestingOrder order = placeNewOrder("Done", "amount", "2,000,000", "venue", "BANK-A");
        assertEquals("1.0856", order.getLimitPriceStr());
        assertEquals("2,000,000.00", order.getDealtAmountStr());
        // Two child rows under the order, one for each fill slice.
        assertEquals(2, order.getChildCount());
        RestingOrderTicket ticket = ticketOf(order);
        assertEquals("Done", ticket.getStateStr());
        assertEquals("1.0856", ticket.getAvgSpotRate());
        // The contra amount is the dealt amount times the average rate: 2,000,000 × 1.0856 =
        // 2,171,200.
        assertEquals("2,171,200.00", ticket.getContraAmount());
        assertFalse(order.getGtmsOrderIdStr().isEmpty());
        // The filled order must also appear among the deals, found by its GTMS order id.
        waitUntil("deal registered", () -> QTFrontend.getInstance().getDeals().toString().contains(order.getGtmsOrderIdStr()));
        waitUntil("deal done alert", () -> String.valueOf(flyOut()).contains("is done"));
    }

    @Test
    public void a3_marketOrderFillsAndItsDoneRowCloses() throws Exception {
        RestingOrder order = placeNewOrder("Done", "orderType", OrderType.MARKET, "side", "SELL", "amount", "700,000", "venue", "BANK-B");
        assertEquals("1.0854", order.getAveragePriceStr());
        RestingOrderTicket ticket = ticketOf(order);
        // Close acts on the ticket row. The wait below needs the ticket gone both from the manager
        // and from the table's rows.
        clickAction(ticket, "Close");
        waitUntil("ticket closed", () -> manager().getRestingOrderTicket(ticket.getId()) == null && row(ticket) < 0);
    }

    @Test
    public void a4_cancelLocksThenCancelsAndUnlocks() throws Exception {
        // A limit order that stays Accepted, so it can still be canceled.
        RestingOrder order = placeNewOrder("Accepted", "amount", "1,100,000", "price", "1.0100", "venue", "BANK-A");
        clickAction(order, "Cancel");
        // Waits for the lock to clear as well as for the status, since the order is locked while
        // the cancel is pending.
        waitUntil("order canceled", () -> "Canceled".equals(order.getDisplayStatus()) && order.getLockedType() == LockedType.None);
        waitUntil("cancel alert", () -> String.valueOf(flyOut()).contains("Order " + order.getOrderId() + " canceled"));
        assertEquals("0.00", order.getDealtAmountStr());
    }

    @Test
    public void a5_modifyOpensOneTicketAndChangesTheOrder() throws Exception {
        RestingOrder order = placeNewOrder("Accepted", "amount", "1,200,000", "price", "1.0200", "venue", "BANK-A");
        // Modify is clicked a second time while the ticket is open. The window found afterwards
        // must still belong to this order.
        clickAction(order, "Modify");
        waitUntil("modify ticket", () -> shownWindow(RestingOrderEntryWindow.class, "Order Details") != null);
        clickAction(order, "Modify");
        RestingOrderEntryWindow window = onEdt(() -> shownWindow(RestingOrderEntryWindow.class, "Order Details"));
        assertEquals(order.getOrderId(), window.getTicketModel().getOrderId());
        onEdt(() -> {
            set(window, "amount", "1,500,000");
            set(window, "price", "1.0300");
            button(window, "Modify Order").doClick();
            return null;
        });
        waitUntil("order modified", () -> "1,500,000.00".equals(order.getOrderAmountStr()) && "1.0300".equals(order.getLimitPriceStr())
                && order.getLockedType() == LockedType.None);
        // After a successful change the ticket window is disposed.
        assertFalse(onEdt(window::isDisplayable));
    }

    @Test
    public void a6_residueOfAPartFilledTicketGoesOnTheSameTicket() throws Exception {
        // 3,000,000 that ends part filled. The refusal text below shows 2,000,000 still remaining,
        // so 1,000,000 was filled.
        RestingOrder first = placeNewOrder("Part Filled", "amount", "3,000,000", "venue", "BANK-A");
        clickAction(first, "Cancel");
        waitUntil("first canceled", () -> "Canceled".equals(first.getDisplayStatus()));
        RestingOrderTicket ticket = ticketOf(first);
        waitUntil("residue offered", () -> ticket.isPartialFilled() && ticket.getLockedType() == LockedType.None);
        // The remaining amount is read before Add, so the residue ticket's prefilled amount can be
        // checked against it.
        String residue = ticket.getRemainAmount();
        clickAction(ticket, "Add");
        waitUntil("residue ticket", () -> shownWindow(RestingOrderEntryWindow.class, "Order Details") != null);
        RestingOrderEntryWindow window = onEdt(() -> shownWindow(RestingOrderEntryWindow.class, "Order Details"));
        onEdt(() -> {
            assertEquals(residue, window.getTicketModel().getAmount());
            set(window, "amount", "9,000,000");
            set(window, "price", "1.0000");
            button(window, "Send Residue").doClick();
            return null;
        });
        // 9,000,000 is more than the 2,000,000 remaining, so the server refuses it and the reason
        // is shown in a dialog.
        assertTrue(closeMessageDialog("MibeVo").endsWith("could not be added: The amount exceeds the ticket's remaining amount 2000000"));
        waitUntil("unlocked after the refusal", () -> ticket.getLockedType() == LockedType.None);
        clickAction(ticket, "Add");
        waitUntil("residue ticket again", () -> shownWindow(RestingOrderEntryWindow.class, "Order Details") != null);
        RestingOrderEntryWindow again = onEdt(() -> shownWindow(RestingOrderEntryWindow.class, "Order Details"));
        // The second attempt keeps the prefilled residue amount and only sets a price.
        onEdt(() -> {
            set(again, "price", "1.0000");
            button(again, "Send Residue").doClick();
            return null;
        });
        // The new residue order is expected at index 0, ahead of the canceled first order.
        waitUntil("residue order on the ticket", () -> ticket.getRestingOrders().size() == 2
                && "Accepted".equals(ticket.getRestingOrders().get(0).getDisplayStatus()) && ticket.getLockedType() == LockedType.None);
        assertEquals(residue, ticket.getRestingOrders().get(0).getOrderAmountStr());
        // Once the residue has been sent, the ticket no longer offers a residue.
        assertFalse("no residue left to send", ticket.isPartialFilled());
    }

    @Test
    public void a7_orderDetailsFromThePopUpMenuShowTheOrderReadOnly() throws Exception {
        RestingOrder order = waitForOrder("bob's starting order", o -> "GBP/USD".equals(o.getCcyPair()));
        onEdt(() -> {
            table().expandAll();
            int row = row(order);
            // A right button press with the popup-trigger flag set, at x=20 and five pixels into
            // the row, opens the row's pop-up menu.
            table().dispatchEvent(new MouseEvent(table(), MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 20,
                    table().getCellRect(row, 0, false).y + 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        // Takes the first item of the open pop-up, which this test treats as the order details
        // entry, then closes the menu.
        later(() -> {
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            JMenuItem details = (JMenuItem) ((JPopupMenu) path[0]).getComponent(0);
            details.doClick();
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
        waitUntil("details window", () -> shownWindow(RestingOrderEntryWindow.class, "GBP/USD") != null);
        onEdt(() -> {
            RestingOrderEntryWindow window = shownWindow(RestingOrderEntryWindow.class, "GBP/USD");
            assertEquals("Order Details - GBP/USD - Limit", window.getTitle());
            // The details view is read-only: the Place Order button is hidden and the amount field
            // is disabled.
            assertFalse(button(window, "Place Order").isVisible());
            assertFalse(find(window, java.awt.Component.class, "amount").isEnabled());
            window.dispose();
            return null;
        });
    }

    @Test
    public void a8_anOrderOfATicketLockedByAnotherUserCannotBeCanceled() throws Exception {
        RestingOrder order = waitForOrder("bob's starting order", o -> "GBP/USD".equals(o.getCcyPair()) && "Accepted".equals(o.getDisplayStatus()));
        String ticketId = order.getTicketId().toString();
        // A separate connection logs in as the second user on the fixture's port and locks the
        // order's ticket.
        try (RawClient bob = new RawClient(TradingFixture.getTrading().getPort(), "bob", "secret")) {
            bob.send(OrderPortProtocol.TICKET_LOCK, OrderPortProtocol.TICKET_ID, Long.valueOf(ticketId));
            waitUntil("locked by bob", () -> manager().getRestingOrderTicket(order.getTicketId()).getLockedType() == LockedType.LockedByOthers);
            clickAction(order, "Cancel");
            // The cancel is refused on the program's side because of the lock. The expected dialog
            // text ends in a space.
            assertEquals("Ticket " + ticketId + " is locked by bob. ", closeMessageDialog("MibeVo"));
            assertEquals("Accepted", order.getDisplayStatus());
            // Unlocks before the connection closes, so later tests find the ticket free.
            bob.send(OrderPortProtocol.TICKET_UNLOCK, OrderPortProtocol.TICKET_ID, Long.valueOf(ticketId));
            waitUntil("unlocked", () -> manager().getRestingOrderTicket(order.getTicketId()).getLockedType() == LockedType.None);
        }
    }

    @Test
    public void a9_refusedOrderShowsItsReasonAndDeniesTheTicket() throws Exception {
        RestingOrderEntryWindow window = onEdt(() -> plugin().openOrderTicket(null));
        // The first click has no venue set. Validation stops it with a status message, so no order
        // is sent.
        String status = onEdt(() -> {
            set(window, "account", "ACME-NY");
            button(window, "Place Order").doClick();
            return find(window, javax.swing.JLabel.class, "status").getText();
        });
        assertEquals("Choose a venue.", status);
        // Ids are taken only after the refused click, so the set holds every order present before
        // the real send.
        java.util.Set<String> before = orderIds();
        onEdt(() -> {
            set(window, "venue", "BANK-B");
            button(window, "Place Order").doClick();
            return null;
        });
        RestingOrder order = waitForOrder("rejected order", o -> !before.contains(o.getOrderId()) && "Rejected".equals(o.getDisplayStatus()));
        assertEquals("Denied", ticketOf(order).getStateStr());
        assertEquals("Order " + order.getOrderId() + " rejected: Account ACME-NY is not set up at BANK-B", closeMessageDialog("MibeVo"));
    }

    @Test
    public void b1_expiredGoodTillDateOrderIsCanceledByTheProvider() throws Exception {
        java.util.Set<String> before = orderIds();
        String problem = onEdt(() -> {
            // Places through a ticket model directly, without a window. The expiry is 1.2 seconds
            // ahead, so the order expires during the wait. A null return means the model raised no
            // problem.
            RestingOrderEntryTicketModel model = new RestingOrderEntryTicketModel();
            model.setCcyPair("EUR/USD");
            model.setDealtCcy("EUR");
            model.setPrice("1.0000");
            model.setVenue("BANK-A");
            model.setTif(Tif.GTD);
            model.setExpireTime(new Date(System.currentTimeMillis() + 1200));
            return model.placeOrder(CoreServerConnectionAdapter.getInstance());
        });
        assertNull(problem);
        RestingOrder order = waitForOrder("expired order", o -> !before.contains(o.getOrderId()) && "Canceled".equals(o.getDisplayStatus()));
        assertEquals("GTD", order.getTif());
        waitUntil("unsolicited cancel alert", () -> String.valueOf(flyOut()).contains("canceled by the provider"));
    }

    @Test
    public void b2_changeBelowTheFilledAmountIsRefused() throws Exception {
        // A 4,000,000 order left part filled. The change to 500,000 below falls under the filled
        // amount.
        RestingOrder order = placeNewOrder("Part Filled", "amount", "4,000,000", "venue", "BANK-A");
        clickAction(order, "Modify");
        waitUntil("modify ticket", () -> shownWindow(RestingOrderEntryWindow.class, "Order Details") != null);
        onEdt(() -> {
            RestingOrderEntryWindow window = shownWindow(RestingOrderEntryWindow.class, "Order Details");
            set(window, "amount", "500,000");
            button(window, "Modify Order").doClick();
            return null;
        });
        waitUntil("refusal alert", () -> String.valueOf(flyOut()).contains("Change of order " + order.getOrderId() + " rejected"));
        waitUntil("unlocked", () -> order.getLockedType() == LockedType.None);
    }

    @Test
    public void b3_ticketCreatedOnTheServerJoinsTheBlotter() throws Exception {
        // Sends a ticket-create message over the program's own connection. The lambda fills the
        // builder into the given buffer and returns that buffer.
        CoreServerConnectionAdapter.getInstance().doSendMessage((ByteArray bytes, MessageBuilder b) -> {
            b.setBuffer(bytes);
            b.reset(OrderPortProtocol.TICKET_CREATE);
            b.put(OrderPortProtocol.ACCOUNT, "ACME-LDN");
            b.put(OrderPortProtocol.CCY_PAIR, "USD/JPY");
            b.put(OrderPortProtocol.SIDE, "SELL");
            b.put(OrderPortProtocol.AMOUNT, "5000000");
            b.finishAndFlip();
            return bytes;
        });
        // A one-element array lets the polling lambda hand the ticket it found back out.
        RestingOrderTicket[] created = new RestingOrderTicket[1];
        waitUntil("new ticket", () -> {
            for (int t = 0; t < manager().getChildCount(); t++) {
                RestingOrderTicket ticket = (RestingOrderTicket) manager().getChildAt(t);
                if ("USD/JPY".equals(ticket.getCcyPair()) && "New".equals(ticket.getStateStr())) {
                    created[0] = ticket;
                    // The first New USD/JPY ticket decides the result; the amount 5000000 must
                    // show as 5,000,000.00.
                    return "5,000,000.00".equals(ticket.getTotalAmount());
                }
            }
            return false;
        });
        // A ticket created on the server starts with no orders.
        assertTrue(created[0].getRestingOrders().isEmpty());
        try (RawClient bob = new RawClient(TradingFixture.getTrading().getPort(), "bob", "secret")) {
            bob.send(OrderPortProtocol.TICKET_LOCK, OrderPortProtocol.TICKET_ID, Long.valueOf(created[0].getIdStr()));
            waitUntil("locked by bob", () -> created[0].getLockedType() == LockedType.LockedByOthers);
            bob.send(OrderPortProtocol.TICKET_UNLOCK, OrderPortProtocol.TICKET_ID, Long.valueOf(created[0].getIdStr()));
            waitUntil("unlocked", () -> created[0].getLockedType() == LockedType.None);
        }
    }

    @Test
    public void b4_fontAndTimeZoneChangeTheBlotter() throws Exception {
        // Needs an order that has a deal time, so the time-zone change has a value to show.
        RestingOrder done = waitForOrder("a filled order", o -> o.getDealDateTimeValue() != null);
        onEdt(() -> {
            PreferencesManager.getInstance().setBlotterFont("Large");
            PreferencesManager.getInstance().setPreferencesTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            return null;
        });
        // The renderer for row 0, column 3 takes the Large font, which must have size 14.
        Font font = onEdt(() -> table().getCellRenderer(0, 3).getTableCellRendererComponent(table(), "x", false, false, 0, 3).getFont());
        assertEquals(14, font.getSize());
        // The expected text is formatted on its own with the same pattern, the UK locale and the
        // Tokyo zone.
        java.text.SimpleDateFormat tokyo = new java.text.SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", java.util.Locale.UK);
        tokyo.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals(tokyo.format(done.getDealDateTimeValue()), done.getDealDateTimeStr());
    }

    @Test
    public void c1_lostConnectionClearsTheBlotterAndLoginRestoresItWithTheAlgoTemplates() throws Exception {
        int port = TradingFixture.getTrading().getPort();
        // The template is serialised to the form stored as a user preference.
        String template = new AlgoTemplates.AlgoTemplate("Slow", "ALGO-X", "TWAP", "6403=30").toDBString();
        // Stores the preference directly on the server through a separate connection as the
        // logged-in user, and waits for the acknowledgement.
        try (RawClient alice = new RawClient(port, "alice", "secret")) {
            alice.send(OrderPortProtocol.USER_PREFERENCE_SET, OrderPortProtocol.REQUEST_ID, "t-1", OrderPortProtocol.USER, "alice",
                    OrderPortProtocol.KEY, "ALGO_TEMPLATE.Slow", OrderPortProtocol.VALUE, template);
            alice.await(OrderPortProtocol.USER_PREFERENCE_ACK);
        }
        RestingOrderEntryWindow window = onEdt(() -> plugin().openOrderTicket(null));
        // Losing the connection must empty the blotter and close the order ticket opened just
        // before.
        TradingFixture.getTrading().dropConnections();
        waitUntil("blotter cleared", () -> manager().getChildCount() == 0 && !window.isDisplayable());

        // A null result from relogin means the login succeeded.
        assertNull(TradingFixture.relogin());
        waitUntil("blotter filled again", () -> manager().getChildCount() > 0);
        // The template stored on the server must come back with the login.
        waitUntil("template restored", () -> AlgoTemplates.getInstense().getAlgoTemplate("Slow") != null);
        assertEquals("6403=30", AlgoTemplates.getInstense().getAlgoTemplate("Slow").getAlgoFixTag());

        onEdt(() -> {
            AlgoTemplates.getInstense().saveAlgoTemplate(new AlgoTemplates.AlgoTemplate("Fast", "ALGO-X", "VWAP", "6403=5"));
            return null;
        });
        // A fixed pause lets the locally saved template reach the server before the query below.
        Thread.sleep(500);
        try (RawClient alice = new RawClient(port, "alice", "secret")) {
            alice.send(OrderPortProtocol.REFERENCE_DATA, OrderPortProtocol.VERSION, "test");
            // Reads reference data items until the end message; a null result means the Fast
            // template was not among them.
            assertNotNull(alice.awaitKey(OrderPortProtocol.REFERENCE_DATA_ITEM, "ALGO_TEMPLATE.Fast", OrderPortProtocol.REFERENCE_DATA_DONE));
        }
    }
}
