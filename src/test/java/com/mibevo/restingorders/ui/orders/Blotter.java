/*
 * Helpers that drive the running program's resting-orders blotter the way a user would. Each call
 * looks up the plugin through the plugin container, finds its tree table, and reads the tickets
 * and orders from the manager at the tree model's root. The program is changed by setting named
 * fields, clicking buttons and sending mouse releases to the table. Tree reads such as orders and
 * row expect the event thread, and orderIds, ticketOf and waitForOrder wrap them in onEdt.
 * placeNewOrder combines these helpers: it records the current ids, fills and sends a ticket, then
 * waits for an order with a new id.
 */
package com.mibevo.restingorders.ui.orders;

import static com.mibevo.gui.container.SwingTestSupport.*;

import com.mibevo.gui.container.Mibevo;
import com.mibevo.gui.trading.plugin.IdTradingPlugin;
import com.mibevo.restingorders.ui.orderentry.RestingOrderEntryWindow;
import com.mibevo.restingorders.ui.service.RestingOrdersPlugin;
import com.mibevo.ui.utils.IconsCellPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.text.JTextComponent;

/**
 * Looks at and acts on the resting-orders blotter of the running program, as the user would.
 */
final class Blotter {

    /**
     * Not instantiable; every member is a static helper.
     */
    private Blotter() {
    }

    static RestingOrdersPlugin plugin() {
        // The plugin is looked up again on every call, so callers always get whatever plugin the
        // container holds at that moment.
        return (RestingOrdersPlugin) Mibevo.getPluginContainer().getPlugin(IdTradingPlugin.RESTING_ORDERS_PLUGIN);
    }

    static RestingOrdersTreeTable table() {
        // Searches the plugin's panel for the tree table, without a component name to match.
        return find(plugin().getPanel(), RestingOrdersTreeTable.class, null);
    }

    static RestingOrdersManager manager() {
        // The model root is the manager; its children are tickets, and each ticket holds its
        // orders.
        return (RestingOrdersManager) table().getTree().getModel().getRoot();
    }

    /** The orders in the blotter (call on the event thread). */
    static List<RestingOrder> orders() {
        // Flattens every ticket's orders in child order, so the list is empty when the manager has
        // no tickets.
        List<RestingOrder> orders = new ArrayList<RestingOrder>();
        // manager() is resolved again on each pass, which walks from the plugin to the table every
        // time.
        for (int t = 0; t < manager().getChildCount(); t++) {
            RestingOrderTicket ticket = (RestingOrderTicket) manager().getChildAt(t);
            orders.addAll(ticket.getRestingOrders());
        }
        return orders;
    }

    static Set<String> orderIds() throws Exception {
        // Runs on the event thread because orders() needs it there; ids that appear twice count
        // once in the set.
        return onEdt(() -> {
            Set<String> ids = new HashSet<String>();
            for (RestingOrder order : orders()) {
                ids.add(order.getOrderId());
            }
            return ids;
        });
    }

    static RestingOrder waitForOrder(String what, Predicate<RestingOrder> condition) throws Exception {
        // After the poll succeeds, the orders are read again on the event thread. If no order
        // matches by then, findFirst().get() throws NoSuchElementException.
        waitUntil(what, () -> orders().stream().anyMatch(condition));
        return onEdt(() -> orders().stream().filter(condition).findFirst().get());
    }

    static RestingOrderTicket ticketOf(RestingOrder order) throws Exception {
        // The ticket is found by the order's ticket id and not by tree position, so it still
        // resolves after rows move.
        return onEdt(() -> manager().getRestingOrderTicket(order.getTicketId()));
    }

    /**
     * Matches by identity, so node must be the very object the table holds. Returns -1 when no row
     * shows it, which callers use to test that a closed ticket has left the table.
     */
    static int row(Object node) {
        for (int row = 0; row < table().getRowCount(); row++) {
            if (table().getObjectForRow(row) == node) {
                return row;
            }
        }
        return -1;
    }

    /** Clicks the icon of the action ("Close", "Cancel", "Modify", "Add") in the row's action cell. */
    static void clickAction(Object node, String action) throws Exception {
        // Expands every ticket first, so that an order row under its ticket has a row index when
        // the click looks for it.
        onEdt(() -> {
            table().expandAll();
            return null;
        });
        // The click runs as its own task after the expansion task has finished.
        later(() -> {
            RestingOrdersTreeTable table = table();
            int row = row(node);
            // The action column is found by its display name, so this keeps working if columns are
            // reordered.
            int column = table.getColumnModel().getColumnIndex(RestingOrdersTreeTableModel.ColumnName.ACTION.getDisplayName());
            Rectangle cell = table.getCellRect(row, column, false);
            // The renderer component is not on screen, so it is sized to the cell and laid out
            // here to give each named icon its bounds inside the cell.
            IconsCellPanel panel = (IconsCellPanel) table.getCellRenderer(row, column)
                    .getTableCellRendererComponent(table, null, false, false, row, column);
            panel.setSize(cell.width, cell.height);
            panel.doLayout();
            for (Component icon : panel.getComponents()) {
                if (action.equals(icon.getName())) {
                    Rectangle b = icon.getBounds();
                    // Aims at the icon's centre in table coordinates: cell origin plus icon offset
                    // plus half the icon's size. For example, a cell at x=100 with an icon at x=40
                    // and width 16 gives x=148.
                    table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
                            cell.x + b.x + b.width / 2, cell.y + b.y + b.height / 2, 1, false, MouseEvent.BUTTON1));
                    return;
                }
            }
            throw new AssertionError("No " + action + " icon in row " + row);
        });
    }

    /** The text of the fly-out alert shown, or null. */
    static String flyOut() {
        // Returns the label text of the first showing JWindow that contains a JLabel; other window
        // types and hidden windows are skipped.
        for (Window window : Window.getWindows()) {
            JLabel label = window instanceof JWindow && window.isShowing() ? find((JWindow) window, JLabel.class, null) : null;
            if (label != null) {
                return label.getText();
            }
        }
        return null;
    }

    /** Sets a named field of the window: text, or the item of a combo box. */
    static void set(Container window, String name, Object value) {
        // Any component that is not a combo box is cast to a text component, so a name on some
        // other kind of component throws ClassCastException. Text values go through
        // String.valueOf, so numbers and enums can be passed.
        Component field = find(window, Component.class, name);
        if (field instanceof JComboBox) {
            ((JComboBox<?>) field).setSelectedItem(value);
        } else {
            ((JTextComponent) field).setText(String.valueOf(value));
        }
    }

    /**
     * Places a new order from the New Order ticket with the fields given as name, value pairs, and
     * returns its blotter row once it is in the state.
     */
    static RestingOrder placeNewOrder(String state, Object... fields) throws Exception {
        // Ids are taken before the order is placed, so the new order can be told apart from older
        // orders in the same state.
        Set<String> before = orderIds();
        RestingOrderEntryWindow window = onEdt(() -> plugin().openOrderTicket(null));
        onEdt(() -> {
            // Fields come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
            // on the missing value.
            for (int i = 0; i < fields.length; i += 2) {
                set(window, (String) fields[i], fields[i + 1]);
            }
            // Filling the fields and clicking happen in one event-thread task, so the click sees
            // every value set.
            button(window, "Place Order").doClick();
            return null;
        });
        // Matches only an id that was absent before and whose display status equals the wanted
        // state.
        return waitForOrder("new order " + state, o -> !before.contains(o.getOrderId()) && state.equals(o.getDisplayStatus()));
    }
}
