/*
 * Starts the whole program through TradingFixture and drives the post-trade plugin and its CAR
 * panel through the Swing event thread. waitUntil polls for results that arrive asynchronously:
 * open deals, panels, edits and rebooks. All tests share the running program and its open deals,
 * but each works on its own deal id, 700001 to 700004, so their edits stay apart.
 */
package com.mibevo.posttrade.gui;

import static com.mibevo.gui.container.SwingTestSupport.*;
import static org.junit.Assert.*;

import com.mibevo.gui.component.treetable.TreeTableModelAdapter;
import com.mibevo.gui.container.MibevoMainFrame;
import com.mibevo.gui.container.TradingFixture;
import com.mibevo.posttrade.datamodel.Deal;
import com.mibevo.posttrade.datamodel.DealLeg;
import com.mibevo.posttrade.datamodel.LegAllocation;
import com.mibevo.posttrade.datamodel.PostTradeOperationsManager;
import com.mibevo.posttrade.datamodel.RowData;
import com.mibevo.posttrade.gui.cancelrebook.CARPanel;
import com.mibevo.posttrade.gui.cancelrebook.table.CARTable;
import com.mibevo.posttrade.gui.cancelrebook.table.CARTableModel.ColumnName;

import java.awt.Component;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The post-trade plugin of the running program, logged in as alice to the in-process stand-in:
 * the deals, their locks, and their cancel and rebook through the CAR panel's editors.
 */
public class PostTradePluginTest {

    /**
     * Fetched once from the main frame; every test opens its deals through this instance.
     */
    private static PostTradePlugin plugin;

    @BeforeClass
    public static void startProgram() throws Exception {
        MibevoMainFrame frame = TradingFixture.start();
        plugin = (PostTradePlugin) frame.getPlugin(PostTradePlugin.POST_TRADE_PLUGIN);
        // Four deals are expected, one for each deal id the tests use.
        waitUntil("the deals", () -> PostTradeOperationsManager.getOpenDealsManager().getDeals().size() == 4);
    }

    /**
     * Looks the deal up again on each call, so a submit or release is seen through the manager's
     * current list. Returns null when the id is absent.
     */
    private static Deal deal(long id) {
        for (Deal deal : PostTradeOperationsManager.getOpenDealsManager().getDeals()) {
            if (deal.getDealID() == id) {
                return deal;
            }
        }
        return null;
    }

    /**
     * Waits until the panel shows this deal's id, since it appears only after the event thread
     * runs openDeal.
     */
    private static CARPanel open(long id) throws Exception {
        onEdt(() -> {
            plugin.openDeal(deal(id));
            return null;
        });
        waitUntil("the CAR panel of " + id, () -> plugin.getCARPanel() != null
                && ((Deal) plugin.getCARPanel().getDeal()).getDealID() == id);
        return (CARPanel) plugin.getCARPanel();
    }

    /**
     * Compares tree nodes by identity over the visible rows and returns -1 when the node is not
     * shown. editCellAt with -1 then fails the assertTrue.
     */
    private static int row(CARTable table, RowData rowData) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (((TreeTableModelAdapter) table.getModel()).nodeForRow(row) == rowData) {
                return row;
            }
        }
        return -1;
    }

    /** Edits the cell on the event thread, later, as one step: the editor is filled, then stopped (a combo stops itself). */
    private static void edit(CARTable table, RowData rowData, int column, Consumer<Component> fill) {
        // Callers check the effects with waitUntil or closeMessageDialog, not right after this
        // returns. The isEditing check skips editors that have already stopped.
        later(() -> {
            assertTrue(table.editCellAt(row(table, rowData), column));
            fill.accept(table.getEditorComponent());
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
        });
    }

    @Test
    public void rebooksADealEditedInTheCARPanel() throws Exception {
        CARPanel panel = open(700001);
        Deal deal = (Deal) panel.getDeal();
        CARTable table = panel.getTable();
        DealLeg leg = deal.getLegs().get(0);
        LegAllocation london = leg.getAllocations().get(0);

        // 1,200,000 is refused with a dialog. The editor is still open after the dialog closes, so
        // it is cancelled explicitly.
        edit(table, london, ColumnName.AMOUNT.ordinal(), c -> ((JTextField) c).setText("1200000"));
        assertTrue(closeMessageDialog("Cancel and Rebook").contains("1200000 is not valid"));
        onEdt(() -> {
            table.getCellEditor().cancelCellEditing();
            return null;
        });
        // 50 percent gives 500,000.00, so the leg holds 1,000,000.
        edit(table, london, ColumnName.PERCENT_OF_LEG.ordinal(), c -> ((JTextField) c).setText("50"));
        waitUntil("50%", () -> london.getAllocationAmount().toString().equals("500000.00"));
        // The spinner value 1.086 is shown as 1.0860, and the spot rate column is marked modified.
        edit(table, leg, ColumnName.SPOT_RATE.ordinal(), c -> ((JSpinner) c).setValue(1.086));
        waitUntil("the spot rate", () -> "1.0860".equals(leg.getValueAt(leg, ColumnName.SPOT_RATE.ordinal())));
        assertEquals("1.086000", leg.getValueAt(leg, ColumnName.All_IN.ordinal()));
        assertTrue(leg.getCarModifiedFields().getModifiedFields().contains(ColumnName.SPOT_RATE.ordinal()));

        // addAllocation works on the selected leg row. The first allocation is now 500,000 and the
        // other 400,000, so the new one takes the 100,000 left.
        onEdt(() -> {
            table.getSelectionModel().setSelectionInterval(row(table, leg), row(table, leg));
            panel.addAllocation();
            return null;
        });
        LegAllocation added = leg.getAllocations().get(2);
        assertEquals("100,000.00", added.getValueAt(added, ColumnName.AMOUNT.ordinal()));
        assertTrue(deal.validate().contains("an allocation has no account"));
        // The account and the first UDF are set on the new allocation before validation passes.
        edit(table, added, ColumnName.ACCOUNT.ordinal(), c -> ((JComboBox<?>) c).setSelectedItem("ACME-NY"));
        edit(table, added, ColumnName.values().length, c -> ((JTextField) c).setText("Value"));
        waitUntil("the UDF", () -> "Value".equals(added.getUdfValue(0)));
        assertEquals("3 Values", leg.getUdfValue(0));
        assertNull(deal.validate());

        // submit returning true means the rebook was sent; the deal is done only once the manager
        // reports it.
        assertTrue(onEdt(panel::submit));
        waitUntil("the rebooked deal", () -> deal(700001).isDone());
        Deal rebooked = deal(700001);
        // 1,000,000 EUR at 1.086 gives a contra amount of 1,086,000.00.
        assertEquals("1,086,000.00", rebooked.getContraAmountAsString());
        assertEquals(3, rebooked.getLegs().get(0).getAllocations().size());
        assertNull(rebooked.getLocker());
        // A copy of the rebooked deal still reports the values before this test's edits as
        // originals: spot 1.0850 and 60.00 percent.
        Deal copy = new Deal(rebooked);
        DealLeg copiedLeg = copy.getLegs().get(0);
        assertEquals("1.0850", copiedLeg.getOriginalValueAt(ColumnName.SPOT_RATE.ordinal()));
        assertEquals("60.00", copiedLeg.getAllocations().get(0).getOriginalValueAt(ColumnName.PERCENT_OF_LEG.ordinal()));
    }

    @Test
    public void sendsAnIdmNameChosenInTheCARPanel() throws Exception {
        CARPanel panel = open(700002);
        LegAllocation allocation = ((Deal) panel.getDeal()).getLegs().get(0).getAllocations().get(0);
        // Choosing the IDM on an allocation also sets it on the leg. After the rebook, the
        // modified-field string ends with the previous name.
        edit(panel.getTable(), allocation, ColumnName.IDM_NAME.ordinal(), c -> ((JComboBox<?>) c).setSelectedItem("A.JONES"));
        waitUntil("the IDM", () -> "A.JONES".equals(allocation.getIDMName()));
        assertEquals("A.JONES", allocation.getLeg().getIDMName());
        assertTrue(onEdt(panel::submit));
        waitUntil("the rebooked deal", () -> deal(700002).isDone());
        assertEquals("A.JONES", deal(700002).getLegs().get(0).getAllocations().get(0).getIDMName());
        assertTrue(deal(700002).getPtaCarModifiedFields().endsWith("IDM_NAME:J.SMITH"));
    }

    @Test
    public void refusesADealAnotherUserHoldsKeepsTheOneShownOpenAndReleasesItWithItsEditsDropped() throws Exception {
        // Going through later lets the test then close the dialog that refuses bob's locked deal.
        assertEquals("756,000,000", deal(700003).getContraAmountAsString());
        later(() -> plugin.openDeal(deal(700003)));
        assertEquals("Deal 700003: The deal is locked by bob", closeMessageDialog("Post Trade"));

        // Opening a deal alice already holds keeps the same panel open.
        CARPanel panel = open(700004);
        assertEquals("alice", deal(700004).getLocker());
        onEdt(() -> {
            plugin.openDeal(deal(700004));
            return null;
        });
        assertSame(panel, plugin.getCARPanel());
        LegAllocation allocation = ((Deal) panel.getDeal()).getLegs().get(0).getAllocations().get(0);
        // Choosing ACME-NY fills the account, prime broker and provider branch LEIs.
        edit(panel.getTable(), allocation, ColumnName.ACCOUNT.ordinal(), c -> ((JComboBox<?>) c).setSelectedItem("ACME-NY"));
        waitUntil("the account's LEIs", () -> "549300ACMENY00000002".equals(allocation.getAccountLei()));
        assertEquals("PBONE0000000000000050 BANKALDN000000000011", allocation.getPbLei() + " " + allocation.getProviderBranchLei());
        // Releasing drops the edits: the account reads empty again, the lock clears and the panel
        // closes.
        onEdt(() -> {
            panel.release();
            return null;
        });
        waitUntil("the release", () -> deal(700004).getLocker() == null);
        assertEquals("", deal(700004).getLegs().get(0).getAllocations().get(0).getAccountAsString());
        assertNull(plugin.getCARPanel());
    }
}
