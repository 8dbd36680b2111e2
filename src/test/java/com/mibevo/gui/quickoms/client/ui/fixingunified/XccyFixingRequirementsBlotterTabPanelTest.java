/*
 * Drives CT FIX tabs through the running trading frame: TradingFixture.start gives the main frame,
 * the blotter is found once, and each test selects orders and fires blotter actions. Tests run in
 * name order and share state: b works on the tab a leaves selected and fixed, and d counts tabs
 * still open from earlier tests. Swing reads go through onEdt, which hands the EDT call's value
 * back to the test thread; clicks that open modal dialogs go through later, and waitUntil polls
 * for their outcome.
 */
package com.mibevo.gui.quickoms.client.ui.fixingunified;

import static com.mibevo.gui.container.SwingTestSupport.*;
import static org.junit.Assert.*;

import com.mibevo.gui.container.MibevoMainFrame;
import com.mibevo.gui.container.TradingFixture;
import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.functional.XccyNetRfqLifeCycleProcessor;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ActionManager;
import com.mibevo.gui.quickoms.client.ui.components.sort.DirectionalColumnComparator;
import com.mibevo.gui.quickoms.client.ui.components.sort.ISortable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.client.ui.xccynetting.components.XccyNetCompManager;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.SingletonTabbedPane;
import com.mibevo.gui.trading.plugin.IdTradingPanel;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * CT FIX tabs as the requirements blotter opens them, against the stand-in server: the batch's
 * fixing chosen and sent, its views, its sort by the fixing difference, its print; the blotter's
 * "Fixing Order"; the limit of trading tabs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class XccyFixingRequirementsBlotterTabPanelTest {

    private static BlotterTable blotter;

    @BeforeClass
    public static void blotter() throws Exception {
        MibevoMainFrame frame = TradingFixture.start();
        onEdt(() -> {
            frame.navigateTo(IdTradingPanel.QUICK_OMS_PANEL);
            return null;
        });
        // The blotter is taken only once it is found and shows all its loaded rows.
        waitUntil("blotter", () -> find(frame, BlotterTable.class, "blotter") != null && blotter(frame).getRowCount() == 9);
        blotter = onEdt(() -> find(frame, BlotterTable.class, "blotter"));
    }

    private static BlotterTable blotter(MibevoMainFrame frame) {
        return find(frame, BlotterTable.class, "blotter");
    }

    /** Selects the orders' rows in the blotter, then runs the blotter's action of the token with the command. */
    static void act(String token, String command, String... orderIds) throws Exception {
        // The selection is rebuilt from scratch, and every row whose ORDER_ID value is one of the
        // ids is added.
        onEdt(() -> {
            blotter.clearSelection();
            for (int row = 0; row < blotter.getRowCount(); row++) {
                if (Arrays.asList(orderIds).contains(BlotterTableModel.valueOf((RowData) ((BlotterTableModel) blotter.getModel()).getElementAt(row),
                        TableConst.ORDER_ID))) {
                    blotter.addRowSelectionInterval(row, row);
                }
            }
            return null;
        });
        // The action runs through later, after the selection is set, because it may open a modal
        // dialog; callers wait for the tab or dialog it opens.
        later(() -> ActionManager.getInstance(blotter).get(token).actionPerformed(new ActionEvent(blotter, 0, command)));
    }

    private static BlotterOrder order(String id) {
        return OMSRealTimeManager.getInstance().getByIdKey(id);
    }

    private static void clickInDialog(String title, String button) throws Exception {
        // Only a showing dialog with exactly this title counts; the click runs on the EDT once the
        // wait ends.
        waitUntil("dialog " + title, () -> shownWindow(JDialog.class, title) != null);
        onEdt(() -> {
            button(shownWindow(JDialog.class, title), button).doClick();
            return null;
        });
    }

    @Test
    public void a_ctFixBatchIsConfiguredSentAndFixed() throws Exception {
        act("XccyFixing", "New Tab", "Q100", "Q101", "Q105");
        waitUntil("CT FIX tab", () -> SingletonTabbedPane.getInstance().getSelectedComponent() instanceof XccyFixingRequirementsBlotterTabPanel);
        XccyFixingRequirementsBlotterTabPanel tab = onEdt(() -> (XccyFixingRequirementsBlotterTabPanel) SingletonTabbedPane.getInstance()
                .getSelectedComponent());
        XccyFixingTableModel model = tab.getTable().getModel();
        // Values are read by column id from the model, so view column order does not matter.
        assertEquals(6, (int) onEdt(model::getRowCount));
        assertEquals("USD", onEdt(() -> model.getValueAt(3, TableConst.DEALT_CCY)));
        assertEquals("EUR", onEdt(() -> model.getValueAt(2, TableConst.DEALT_CCY)));
        XccyNetCompManager buttons = tab.getTable().getCompManager();

        // The provider button opens the batch fixing dialog, so it is clicked through later and
        // the dialog's Save is clicked once it shows.
        later(() -> ((AbstractButton) buttons.getComponent("Provider")).doClick());
        clickInDialog("CT FIX Batch Fixing", "Save");
        waitUntil("provider chosen", () -> "CT FIX 1 - BANK-A".equals(SingletonTabbedPane.getInstance().getTitleAt(0)));
        assertEquals("BANK-A", model.getXccyBatchOrder().getXccyNetCapableProvider());
        onEdt(() -> {
            button(tab, "Send CT FIX Batch").doClick();
            return null;
        });
        // Once the batch reaches FIXED, the GBP order's fixing differs from spot and the EUR
        // order's does not; b's sort relies on this.
        waitUntil("batch fixed", () -> model.getXccyBatchOrder().getRFQLifeCycleState() == XccyNetRfqLifeCycleProcessor.FIXED);
        assertTrue(order("Q105").getStatus().isDone());
        assertEquals("BANK-A", order("Q100").getDealProvider());
        IRequirement gbp = order("Q105").getRequirementsList().get(0);
        IRequirement eur = order("Q100").getRequirementsList().get(0);
        assertEquals("1.27025", gbp.getFixingReferenceRate());
        assertTrue(gbp.hasSpotDifference());
        assertFalse(eur.hasSpotDifference());
        assertTrue(onEdt(() -> button(tab, "OK").isEnabled()));
    }

    @Test
    public void b_viewsSortAndPrint() throws Exception {
        XccyFixingRequirementsBlotterTabPanel tab = onEdt(() -> (XccyFixingRequirementsBlotterTabPanel) SingletonTabbedPane.getInstance()
                .getSelectedComponent());
        XccyFixingTable table = tab.getTable();
        onEdt(() -> {
            // Two sorts on the same column are expected to leave it descending, as the comparator
            // check below confirms.
            table.sortByColumn(TableConst.FIXING_DIFF_INDICATOR);
            table.sortByColumn(TableConst.FIXING_DIFF_INDICATOR);
            return null;
        });
        assertEquals(ISortable.DESCENDING, ((DirectionalColumnComparator) table.getColumnRepository()
                .getColumnDataById(TableConst.FIXING_DIFF_INDICATOR).getComparator()).getDirection());
        assertEquals("!", onEdt(() -> table.getModel().getValueAt(1, TableConst.FIXING_DIFF_INDICATOR)));
        // Descending puts the order with a spot difference first, so the top rows belong to the
        // GBP.USD order.
        assertEquals("GBP.USD", onEdt(() -> table.getModel().getValueAt(0, TableConst.CCY_PAIR)));

        onEdt(() -> {
            find(tab, JComboBox.class, "view").setSelectedIndex(1);
            return null;
        });
        // The currency-pair view has one column more than its default tokens.
        assertEquals(1 + TableConst.defaultTokensXccyNetCcyPair.length, (int) onEdt(table::getColumnCount));
        assertEquals(3, (int) onEdt(() -> table.getModel().getRowCount()));

        // The working directory is listed first so the printout is found as the one new file with
        // the expected name prefix.
        List<String> before = Arrays.asList(new File(".").list());
        onEdt(() -> {
            ((AbstractButton) table.getCompManager().getComponent("Print")).doClick();
            return null;
        });
        File[] printed = new File(".").listFiles((dir, name) -> name.startsWith("CT FIX Print ") && !before.contains(name));
        assertEquals(1, printed.length);
        try {
            // A PDF starts with %PDF; ISO-8859-1 maps each byte to one char, and the finally
            // deletes the file even when the check fails.
            assertTrue(new String(Files.readAllBytes(printed[0].toPath()), "ISO-8859-1").startsWith("%PDF"));
        } finally {
            printed[0].delete();
        }
    }

    @Test
    public void c_fixingOrderFromTheBlotterIsSentAndReleased() throws Exception {
        act("FixingOrder", "Fixing Order", "Q102");
        waitUntil("dialog", () -> shownWindow(JDialog.class, "Fixing Order(s) Execution Preparation") != null);
        onEdt(() -> {
            // the fixing at the end of the trading day is the one that has not passed at any hour
            find(shownWindow(JDialog.class, "Fixing Order(s) Execution Preparation"), JComboBox.class, "fixingType").setSelectedItem("NY 5PM");
            return null;
        });
        clickInDialog("Fixing Order(s) Execution Preparation", "Send");
        waitUntil("order fixed", () -> order("Q102").getStatus().isDone());
        // Once done, the order carries the provider, the fixing type, and its time and zone, and
        // is no longer locked.
        assertEquals("BANK-A/NY 5PM/17:00 America/New_York", order("Q102").getFixingDetails());
        assertFalse(order("Q102").isLocked());
    }

    @Test
    public void d_noMoreTabsThanTheReferenceDataAllows() throws Exception {
        SingletonTabbedPane tabs = SingletonTabbedPane.getInstance();
        // Opens tabs one at a time, each awaited, until five are open, counting any that earlier
        // tests left open.
        while (onEdt(tabs::getTabCount) < 5) {
            int count = onEdt(tabs::getTabCount);
            act("XccyFixing", "New Tab", "Q104");
            waitUntil("tab " + (count + 1), () -> tabs.getTabCount() == count + 1);
        }
        act("XccyFixing", "New Tab", "Q104");
        // One more attempt shows an error naming the limit, and the count stays at five.
        assertTrue(closeMessageDialog("Error").contains("maximum of 5"));
        assertEquals(5, (int) onEdt(tabs::getTabCount));
    }
}
