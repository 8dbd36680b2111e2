/*
 * Drives CT RFQ tabs through the running trading frame: orders are selected in the blotter, the
 * XccyNetting action opens a tab, and the tab's command buttons move the batch through its RFQ
 * states. Tests run in name order, and each closes its tab with X or Close CT RFQ Batch, so the
 * next starts with no tab open. quote is the shared path from choosing a provider to a QUOTED
 * batch, and orders are read back from the real-time manager after each step.
 */
package com.mibevo.gui.quickoms.client.ui.xccynetting;

import static com.mibevo.gui.container.SwingTestSupport.*;
import static org.junit.Assert.*;

import com.mibevo.gui.container.MibevoMainFrame;
import com.mibevo.gui.container.TradingFixture;
import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.functional.XccyNetRfqLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ActionManager;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.client.ui.xccynetting.table.XccyNettingTableModel;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.trading.SingletonTabbedPane;
import com.mibevo.gui.trading.plugin.IdTradingPanel;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * CT RFQ tabs as the requirements blotter opens them, against the stand-in server: the command
 * strip through the netted RFQ (provider, start, quotes, accept or nothing done, close), orders of
 * several account groups, the print.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class XccyNetGlobalCommadsPanelTest {

    private static MibevoMainFrame frame;
    private static BlotterTable blotter;

    @BeforeClass
    public static void blotter() throws Exception {
        frame = TradingFixture.start();
        onEdt(() -> {
            frame.navigateTo(IdTradingPanel.QUICK_OMS_PANEL);
            return null;
        });
        waitUntil("blotter", () -> find(frame, BlotterTable.class, "blotter") != null && find(frame, BlotterTable.class, "blotter").getRowCount() == 9);
        blotter = onEdt(() -> find(frame, BlotterTable.class, "blotter"));
    }

    /** A new CT RFQ tab of the orders, as the blotter's "CT RFQ" opens it. */
    private static XccyNettingRequirementsBlotterTabPanel newTab(String... orderIds) throws Exception {
        // The count is read first so the new tab is checked as exactly one more.
        int tabs = onEdt(SingletonTabbedPane.getInstance()::getTabCount);
        onEdt(() -> {
            blotter.clearSelection();
            for (int row = 0; row < blotter.getRowCount(); row++) {
                if (Arrays.asList(orderIds).contains(BlotterTableModel.valueOf((RowData) ((BlotterTableModel) blotter.getModel()).getElementAt(row),
                        TableConst.ORDER_ID))) {
                    blotter.addRowSelectionInterval(row, row);
                }
            }
            // The action runs in the same EDT call as the selection, and the count is checked
            // right after, so the tab must be added before the action returns.
            ActionManager.getInstance(blotter).get("XccyNetting").actionPerformed(new ActionEvent(blotter, 0, "New Tab"));
            return null;
        });
        assertEquals(tabs + 1, (int) onEdt(SingletonTabbedPane.getInstance()::getTabCount));
        return onEdt(() -> (XccyNettingRequirementsBlotterTabPanel) SingletonTabbedPane.getInstance().getSelectedComponent());
    }

    private static void click(XccyNettingRequirementsBlotterTabPanel tab, String text) throws Exception {
        onEdt(() -> {
            AbstractButton button = button(tab, text);
            // A button that is hidden or disabled fails the test with its text instead of being
            // clicked.
            assertTrue(text, button.isShowing() && button.isEnabled());
            button.doClick();
            return null;
        });
    }

    /** Chooses the provider in the tab's provider list, and starts the RFQ. */
    private static void quote(XccyNettingRequirementsBlotterTabPanel tab, String provider) throws Exception {
        click(tab, "Select Provider");
        // The provider list opens in a separate window, so every showing window is searched and
        // the first with a button bearing the provider's name is clicked.
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                AbstractButton item = window.isShowing() ? button(window, provider) : null;
                if (item != null) {
                    item.doClick();
                    return null;
                }
            }
            throw new AssertionError("no " + provider);
        });
        click(tab, "Start CT RFQ Batch");
        XccyNettingTableModel model = tab.getTable().getModel();
        // The batch must reach QUOTED before the helper returns.
        waitUntil("quotes", () -> model.getXccyBatchOrder().getRFQLifeCycleState() == XccyNetRfqLifeCycleProcessor.QUOTED);
    }

    /**
     * Depth-first search for a JLabel with exactly this text; it returns null when none is found,
     * so a caller's isShowing then throws NullPointerException.
     */
    private static JLabel label(java.awt.Container container, String text) {
        for (java.awt.Component child : container.getComponents()) {
            JLabel found = child instanceof JLabel && text.equals(((JLabel) child).getText()) ? (JLabel) child
                    : child instanceof java.awt.Container ? label((java.awt.Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static BlotterRequirement requirement(String orderId) {
        // Only the order's first requirement is read, and the cast requires it to be a
        // BlotterRequirement.
        return (BlotterRequirement) OMSRealTimeManager.getInstance().<BlotterOrder>getByIdKey(orderId).getRequirementsList().get(0);
    }

    @Test
    public void a_ordersOfSeveralAccountGroupsCannotTrade() throws Exception {
        XccyNettingRequirementsBlotterTabPanel tab = newTab("Q100", "Q102");
        // Orders of different account groups open a tab with trading disabled, shown by the label
        // and the disabled provider button.
        assertTrue(onEdt(() -> label(tab, "Trading function disabled.").isShowing()));
        assertFalse(onEdt(() -> button(tab, "Select Provider").isEnabled()));
        click(tab, "X");
        assertEquals(0, (int) onEdt(SingletonTabbedPane.getInstance()::getTabCount));
    }

    @Test
    public void b_nothingDoneLeavesTheOrdersReadyToRestart() throws Exception {
        XccyNettingRequirementsBlotterTabPanel tab = newTab("Q102", "Q104");
        quote(tab, "BANK-A");
        // assertEquals on BigDecimal compares scale too, so the quoted rate must carry exactly
        // four decimals.
        assertEquals(new BigDecimal("1.0858"), requirement("Q102").getSpotRate());
        click(tab, "Nothing Done");
        // Nothing Done moves the batch to RESTART and the order back to ready; signum checks the
        // cleared spot rate as zero at any scale.
        waitUntil("restartable", () -> tab.getTable().getModel().getXccyBatchOrder().getRFQLifeCycleState() == XccyNetRfqLifeCycleProcessor.RESTART);
        assertTrue(OMSRealTimeManager.getInstance().<BlotterOrder>getByIdKey("Q102").getStatus().isReady());
        assertEquals(0, requirement("Q102").getSpotRate().signum());
        click(tab, "X");
    }

    @Test
    public void c_nettedRfqIsQuotedPrintedAndDealt() throws Exception {
        XccyNettingRequirementsBlotterTabPanel tab = newTab("Q100", "Q101", "Q105");
        quote(tab, "BANK-B");
        assertEquals(new BigDecimal("1.0857"), requirement("Q100").getSpotRate());
        assertEquals(new BigDecimal("1.2700"), requirement("Q105").getSpotRate());

        // Print writes into the working directory, so listing it first lets the new file be told
        // apart by name.
        List<String> before = Arrays.asList(new File(".").list());
        onEdt(() -> {
            find(tab, AbstractButton.class, "Print").doClick();
            return null;
        });
        File[] printed = new File(".").listFiles((dir, name) -> name.startsWith("CT RFQ Print ") && !before.contains(name));
        assertEquals(1, printed.length);
        assertTrue(printed[0].length() > 0 && printed[0].delete());

        click(tab, "Accept CT RFQ Price");
        // Accepting the price closes the batch, records the provider on the orders and completes
        // them; Close CT RFQ Batch then removes the tab.
        waitUntil("deal", () -> tab.getTable().getModel().getXccyBatchOrder().getRFQLifeCycleState() == XccyNetRfqLifeCycleProcessor.CLOSE);
        assertEquals("BANK-B", OMSRealTimeManager.getInstance().<BlotterOrder>getByIdKey("Q101").getDealProvider());
        assertTrue(OMSRealTimeManager.getInstance().<BlotterOrder>getByIdKey("Q105").getStatus().isDone());
        click(tab, "Close CT RFQ Batch");
        assertEquals(0, (int) onEdt(SingletonTabbedPane.getInstance()::getTabCount));
    }
}
