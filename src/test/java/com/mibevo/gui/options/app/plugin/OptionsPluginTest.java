/*
 * Exercises the options plugin end to end against the server. Setup starts the program, opens the
 * options page, waits for the two fetched orders and finds the blotter table. The tests run in
 * name order because they share one order manager and build on each other's results: a4 expects
 * four orders, the two fetched, the one traded in a2 and its own saved one. The helpers work on
 * real Swing components on the event thread. menu opens a menu and clicks its first showing item
 * with the given text; select picks rows by tree path. edit types into the first leg through the
 * column's editor, and click presses a ticket button and waits for a status prefix.
 */
package com.mibevo.gui.options.app.plugin;

import static com.mibevo.gui.container.SwingTestSupport.*;
import static org.junit.Assert.*;

import com.mibevo.core.options.OptionOrder;
import com.mibevo.gui.container.MibevoMainFrame;
import com.mibevo.gui.container.TradingFixture;
import com.mibevo.gui.desktop.api.AltairNavigatablePanel;
import com.mibevo.gui.options.components.TradeCapacityComboBox;
import com.mibevo.gui.options.data.OptionsAllocation;
import com.mibevo.gui.options.data.OptionsOrder;
import com.mibevo.gui.options.data.TicketOrderData;
import com.mibevo.gui.options.functional.OptionsOrderManager;
import com.mibevo.gui.options.orderblotter.OptionsBlotterPanel;
import com.mibevo.gui.options.orderblotter.table.OptionsBlotterTable;
import com.mibevo.gui.options.ticket.OptionsGuiUtils;
import com.mibevo.gui.options.ticket.OptionsTicketFrame;
import com.mibevo.gui.options.ticket.detailspanel.PremiumDateCB;
import com.mibevo.gui.options.ticket.detailspanel.table.OptionTableColumn;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The options plugin of the running program, logged in as alice to the in-process stand-in
 * server: the blotter, tickets and the server's answers.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsPluginTest {

    /**
     * The one manager singleton that the tests read to see server changes.
     */
    private static final OptionsOrderManager ORDERS = OptionsOrderManager.getInstance();
    private static MibevoMainFrame frame;
    private static OptionsBlotterTable table;

    @BeforeClass
    public static void openTheBlotter() throws Exception {
        frame = TradingFixture.start();
        onEdt(() -> {
            frame.navigateTo(AltairNavigatablePanel.NAV_PANEL_ID_OPTIONS.getId());
            return null;
        });
        // Exactly two orders come from the initial fetch; later counts build on this.
        waitUntil("orders fetched", () -> ORDERS.getOrders().size() == 2);
        table = onEdt(() -> find(frame, OptionsBlotterTable.class, null));
    }

    /** Clicks the item of a menu of the blotter: of the menu bar's button, or of the rows' pop-up for null. */
    private static void menu(String button, String item) throws Exception {
        onEdt(() -> {
            if (button == null) {
                // A right-button press at 5,5 with the popup-trigger argument true opens the rows'
                // pop-up.
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true,
                        MouseEvent.BUTTON3));
            } else {
                button(frame, button).doClick();
            }
            // The menu may show in its own window or inside the frame, so every window is
            // searched; a hidden button with the same text is skipped.
            for (Window window : Window.getWindows()) {
                AbstractButton found = button(window, item);
                if (found != null && found.isShowing()) {
                    found.doClick();
                    return null;
                }
            }
            throw new AssertionError("No menu item " + item);
        });
    }

    private static void select(OptionsOrder... orders) throws Exception {
        onEdt(() -> {
            table.clearSelection();
            for (OptionsOrder order : orders) {
                // The path runs from the manager, as root, to the order; getRowForPath gives -1
                // for an order not in the tree.
                int row = table.getTree().getRowForPath(new javax.swing.tree.TreePath(new Object[] {ORDERS, order}));
                table.addRowSelectionInterval(row, row);
            }
            return null;
        });
    }

    private static OptionsTicketFrame newTicket(String strike) throws Exception {
        // The pop-up's New Ticket opens a ticket; only the strike and the notional of the first
        // leg are filled in.
        menu(null, "New Ticket");
        waitUntil("ticket", () -> shownWindow(OptionsTicketFrame.class, null) != null);
        OptionsTicketFrame ticket = onEdt(() -> shownWindow(OptionsTicketFrame.class, null));
        edit(ticket, OptionTableColumn.STRIKE_RATE, strike);
        edit(ticket, OptionTableColumn.NOTIONAL_AMOUNT, "2,000,000");
        return ticket;
    }

    /** Types the value into the first leg's cell with the column's editor. */
    private static void edit(OptionsTicketFrame ticket, OptionTableColumn column, String value) throws Exception {
        onEdt(() -> {
            JTable legs = find(ticket, JTable.class, "legs");
            // The column's ordinal is used as the view column index; editCellAt returns false for
            // a cell that cannot be edited, which fails here.
            assertTrue(legs.editCellAt(0, column.ordinal()));
            JComponent editor = (JComponent) legs.getEditorComponent();
            if (editor instanceof JComboBox) {
                ((JComboBox<?>) editor).setSelectedItem(value);
            } else {
                ((JTextField) editor).setText(value);
            }
            // stopCellEditing commits the typed value into the model; its result is returned but
            // not checked.
            return legs.getCellEditor().stopCellEditing();
        });
    }

    private static void click(OptionsTicketFrame ticket, String text, String status) throws Exception {
        onEdt(() -> {
            button(ticket, text).doClick();
            return null;
        });
        // Matching a prefix lets a longer status, such as one naming a bank, still match.
        waitUntil(status, () -> ticket.getStatus().startsWith(status));
    }

    @Test
    public void a1_theBlotterFilledFromTheFetchAndOneMadeLaterNeedNotWait() throws Exception {
        assertEquals("Done", ORDERS.getOrder(80001).getStatus());
        assertEquals("Sell", ORDERS.getOrder(80001).getBuySell().getName());
        assertEquals(2, ORDERS.getOrder(80000).getChildCount());
        // A second blotter panel built on the same manager after the fetch holds its table at
        // once.
        assertNotNull(onEdt(() -> find(new OptionsBlotterPanel(ORDERS), OptionsBlotterTable.class, null)));
        select(ORDERS.getOrder(80000));
        menu("Edit", "Clone");
        waitUntil("clone", () -> shownWindow(OptionsTicketFrame.class, null) != null);
        OptionsTicketFrame clone = onEdt(() -> shownWindow(OptionsTicketFrame.class, null));
        TicketOrderData data = clone.getTicketModel().getOrderData();
        // The clone has id -1, not the source's id, and keeps the second leg's notional and the
        // first structure's strategy.
        assertEquals(List.of(-1L, "5,000,000.00", "Straddle"), List.of(data.getServerOrder().getMibevoId(),
                data.getTrades().get(1).getNotionalAmount(), data.getServerOrder().getStructure(0).getStrategy()));
        clone.dispose();
        // Pasted text that builds anything but orders is not decoded.
        int frames = Frame.getFrames().length;
        // Counting the frames before and after shows that parsing XML that asks for a JFrame built
        // none.
        assertTrue(OptionsGuiUtils.optionOrdersFromXML("<java><object class=\"javax.swing.JFrame\"/></java>").isEmpty());
        assertEquals(frames, Frame.getFrames().length);
    }

    @Test
    public void a2_aTicketPricesQuotesAndTradesItsLeg() throws Exception {
        OptionsTicketFrame ticket = newTicket("1.0900");
        click(ticket, "Price", "Priced");
        TicketOrderData data = ticket.getTicketModel().getOrderData();
        // Pricing fills the volatility of the first trade of the server order.
        assertEquals("7.50", data.getServerOrder().getStructure(0).getTrade(0).getVolatility().toString());
        // The priced premium is shown with a leading minus sign.
        assertTrue(data.getTrades().get(0).getPremiumAmount(), data.getTrades().get(0).getPremiumAmount().startsWith("-"));
        click(ticket, "Quote", "Quoted by BANK-A");
        click(ticket, "Trade", "Done with BANK-A");
        // The id is read once the trade is done, and then the test waits for the blotter to hold
        // that order as done.
        long id = data.getServerOrder().getMibevoId();
        waitUntil("done order in the blotter", () -> ORDERS.getOrder(id) != null && ORDERS.getOrder(id).isDone());
        ticket.dispose();
    }

    @Test
    public void a3_aTradeWithoutAQuoteIsRefused() throws Exception {
        OptionsTicketFrame ticket = newTicket("1.0900");
        // Trading before any quote is refused, and the ticket can still be priced after the
        // refusal.
        click(ticket, "Trade", "Refused: There is no live quote to trade");
        click(ticket, "Price", "Priced");
        ticket.dispose();
    }

    @Test
    public void a4_savedOrdersAreLockedNettedUnNettedAndDeleted() throws Exception {
        OptionsTicketFrame ticket = newTicket("1.1000");
        onEdt(() -> {
            button(ticket, "Save").doClick();
            return null;
        });
        // Four orders: the two fetched, the one traded in a2 and this saved one.
        waitUntil("saved order", () -> ORDERS.getOrders().size() == 4);
        // The saved order is taken as the last in the manager's list.
        OptionsOrder saved = ORDERS.getOrders().get(3);
        OptionsOrder ready = ORDERS.getOrder(80000);
        select(ready, saved);
        // Both the fetched order and the saved order are selected, so Lock, Release Lock and Net
        // each act on the pair.
        menu(null, "Lock");
        // The user's selection stays over the server's answers: each step uses the rows selected once.
        waitUntil("locked", () -> saved.isLockedByMe() && "alice".equals(saved.getLocker()));
        // A row loaded with the user's own lock is locked by the user, as it is after a refresh.
        OptionOrder own = OptionsGuiUtils.optionOrdersFromXML(OptionsGuiUtils.optionOrdertoXML(saved.getServerOptionOrder())).get(0);
        own.setLockOwner("alice");
        assertTrue(new OptionsOrder(ORDERS, own).isLockedByMe());
        menu(null, "Release Lock");
        waitUntil("released", () -> !ready.isLockedByMe() && !saved.isLockedByMe());
        menu("Edit", "Net");
        // Netting puts the saved order under root order 80000.
        waitUntil("netted", () -> ORDERS.getOrders().get(3).getRootOrderIDAsLong() == 80000);
        menu(null, "Un-Net");
        // Un-netting makes the order its own root again.
        waitUntil("un-netted", () -> ORDERS.getOrders().get(3).getRootOrderID().equals(saved.getMibevoId()));
        // Only this row is selected, so Delete removes just the saved order.
        select(ORDERS.getOrders().get(3));
        menu("Edit", "Delete");
        waitUntil("deleted", () -> ORDERS.getOrders().size() == 3);
    }

    @Test
    public void a5_theAllocationOfADoneOrderIsExercised() throws Exception {
        select(ORDERS.getOrder(80001));
        menu("Actions", "Exercise");
        waitUntil("exercised", () -> {
            // The first allocation of the first trade of the done order 80001.
            OptionsAllocation allocation = ORDERS.getOrder(80001).getOptionsTrades().get(0).getAllocations().get(0);
            return "Exercised".equals(allocation.getExerciseStatus());
        });
    }

    @Test
    public void a6_venueIdmTradeCapacityAndPremiumDateEditsReachTheOrder() throws Exception {
        OptionsTicketFrame ticket = newTicket("1.0900");
        TicketOrderData data = ticket.getTicketModel().getOrderData();
        onEdt(() -> {
            find(ticket, JComboBox.class, "venue").setSelectedItem(GUIRegVenue.MTF);
            return null;
        });
        // Index 1 picks the second IDM name of the super-user entity.
        String idm = QtRefPrefDataUtils.getIdmNames(QtRefPrefDataUtils.getSuperUserEntity())[1];
        edit(ticket, OptionTableColumn.IDM, idm);
        assertEquals(idm, data.getTrades().get(0).getIDMName());
        // The IDM column's cell editor is the very editor object the column supplies.
        assertSame(OptionTableColumn.IDM.getColumnEditor(),
                onEdt(() -> find(ticket, JTable.class, "legs").getColumnModel().getColumn(OptionTableColumn.IDM.ordinal()).getCellEditor()));
        List<Object> capacity = onEdt(() -> {
            find(ticket, JComboBox.class, "venue").setSelectedItem(GUIRegVenue.SEF);
            TradeCapacityComboBox box = find(ticket, TradeCapacityComboBox.class, null);
            box.setSelectedItem("PRIN");
            PremiumDateCB premiumDate = find(ticket, PremiumDateCB.class, null);
            premiumDate.setSelectedIndex(1);
            // All three values are read in the same event-thread task as the edits, after the
            // venue changed to SEF and premium date index 1 was chosen.
            return List.of(box.isVisible(), data.getSefCtiCode(), data.getPremDateAsDate().equals(data.getTrades().get(0).getDeliveryDateAsDate()));
        });
        assertEquals(List.of(true, "PRIN", true), capacity);
        ticket.dispose();
    }
}
