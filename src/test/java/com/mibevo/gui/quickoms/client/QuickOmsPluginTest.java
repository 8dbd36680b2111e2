/*
 * Drives the running Swing program end to end through its Quick OMS blotter. The class setup
 * starts the program, opens the blotter panel and waits for its nine rows. Each test then finds
 * its order by customer order id, acts on it through selections, cell editors, toolbar and pop-up
 * actions, or dialogs, and polls with waitUntil until the order's state shows the server's answer.
 * Table and model are static and shared, so a test that changes the view puts the orders view
 * back. Column indexes are always converted from model to view, because one test moves a column on
 * this same table. Swing work runs on the event thread through onEdt, while actions that open a
 * modal dialog are started with later and their dialog is then awaited.
 */
package com.mibevo.gui.quickoms.client;

import static com.mibevo.gui.container.SwingTestSupport.*;
import static org.junit.Assert.*;

import com.mibevo.core.referencedata.UserPreferences;
import com.mibevo.gui.container.MibevoMainFrame;
import com.mibevo.gui.container.TradingFixture;
import com.mibevo.gui.data.AverageIndicativeQuote;
import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.ValueDateData;
import com.mibevo.gui.quickoms.client.ui.components.singleton.ActionManager;
import com.mibevo.gui.quickoms.client.ui.importedit.table.ImportEditTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.BlotterPopupMenu;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterColumnRepository;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ButtonCellEditor;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ComboBoxCellEditor;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.TableConst;
import com.mibevo.gui.quickoms.client.ui.userprefs.UserPrefsDialog;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealStatus;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.SingletonTabbedPane;
import com.mibevo.gui.trading.plugin.IdTradingPanel;
import com.mibevo.gui.trading.plugin.IdTradingPlugin;
import com.mibevo.gui.trading.service.rfq.tradingpanel.AbstractTradeTicket;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The order blotter of the running program, logged in as alice to the in-process stand-in
 * server: its orders, their actions as the blotter wires them, and the server's answers. Each
 * test works on orders of its own.
 */
public class QuickOmsPluginTest {

    /**
     * Filled by the default handler, which runs on whichever thread threw. After every test it is
     * checked for emptiness, so an event-thread failure fails the test during which it surfaced.
     */
    private static final List<Throwable> UNCAUGHT = new CopyOnWriteArrayList<Throwable>();
    private static Thread.UncaughtExceptionHandler previousHandler;
    private static MibevoMainFrame frame;
    private static BlotterTable table;
    private static BlotterTableModel model;

    @BeforeClass
    public static void startProgram() throws Exception {
        // The previous handler is kept so that the class teardown can put it back.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> UNCAUGHT.add(e));
        frame = TradingFixture.start();
        onEdt(() -> {
            frame.navigateTo(IdTradingPanel.QUICK_OMS_PANEL);
            return null;
        });
        QuickOmsPlugin plugin = (QuickOmsPlugin) frame.getPlugin(IdTradingPlugin.QUICK_OMS);
        // Nine rows means the blotter has loaded all its orders. Table and model are read only
        // after that.
        waitUntil("the blotter", () -> plugin.getPanel().getTable() != null && plugin.getPanel().getTable().getRowCount() == 9);
        table = (BlotterTable) plugin.getPanel().getTable();
        model = (BlotterTableModel) table.getModel();
    }

    @AfterClass
    public static void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    @After
    public void nothingFailedOnTheEventThread() {
        assertTrue(UNCAUGHT.toString(), UNCAUGHT.isEmpty());
    }

    /**
     * Matches on the first requirement's customer order id and fails the test at once when no
     * order has it.
     */
    private static BlotterOrder order(String custOrderId) {
        for (BlotterOrder order : OMSRealTimeManager.getInstance().getOrders()) {
            if (custOrderId.equals(order.getRequirement(0).getCustOrderID())) {
                return order;
            }
        }
        throw new AssertionError("no order " + custOrderId);
    }

    /**
     * Only summary rows whose order is this same object count; other rows of the view are skipped.
     */
    private static int row(BlotterOrder order) {
        for (int row = 0; row < model.getRowCount(); row++) {
            RowData rowData = (RowData) model.getElementAt(row);
            if (rowData.isSummaryData() && rowData.getIOrder() == order) {
                return row;
            }
        }
        throw new AssertionError("no row of " + order.getIdKey());
    }

    private static void select(BlotterOrder... orders) throws Exception {
        onEdt(() -> {
            // The selection is cleared first so only the given orders end up selected, each as a
            // one-row interval.
            table.clearSelection();
            for (BlotterOrder order : orders) {
                table.addRowSelectionInterval(row(order), row(order));
            }
            return null;
        });
    }

    /** Presses the order row's Start/Accept button, in the cell editor the blotter opens for it. */
    private static void pressStartAccept(BlotterOrder order) throws Exception {
        // clickToEdit is retried with the enabled check, because the editor and its button may not
        // be ready at the first attempt.
        waitUntil("the Start/Accept button", () -> clickToEdit(row(order), TableConst.SPOT_RATE)
                && ButtonCellEditor.getInstance().getStartAcceptButton().isEnabled());
        // The click is sent with later, so the test does not wait inside the event thread for the
        // press to finish.
        later(() -> ButtonCellEditor.getInstance().getStartAcceptButton().doClick());
    }

    /** Opens the cell's editor as a mouse press on the cell does. */
    private static boolean clickToEdit(int row, int modelColumn) {
        // Callers pass model columns. The conversion finds the current view column even after
        // columns have been moved.
        int column = table.convertColumnIndexToView(modelColumn);
        java.awt.Rectangle cell = table.getCellRect(row, column, true);
        // A single mouse press at the cell's centre, with click count 1, so the editor opens as it
        // would for a real press.
        return table.editCellAt(row, column, new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false));
    }

    private static void dealOnTheBestQuote(BlotterOrder order) throws Exception {
        Thread.sleep(400); // after another test's press
        pressStartAccept(order);
        // The first press requests quotes; the second press, after the wait below, accepts the
        // best one.
        waitUntil("quotes", () -> order.getRFQLifeCycleState() == BlotterOrder.RFQ_QUOTED && !order.getQuotes().isEmpty());
        Thread.sleep(400); // the button takes one press in 300 ms
        pressStartAccept(order);
        // Both done and unlocked are required, so the next test does not find the order still
        // held.
        waitUntil("the deal", () -> order.getStatus().isDone() && !order.isLocked());
    }

    private static JMenuItem menuItem(JPopupMenu menu, String text) {
        for (int i = 0; i < menu.getComponentCount(); i++) {
            // Only direct children of the menu are searched, and the text must match exactly.
            if (menu.getComponent(i) instanceof JMenuItem && text.equals(((JMenuItem) menu.getComponent(i)).getText())) {
                return (JMenuItem) menu.getComponent(i);
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** The item of the pop-up menu the blotter opens on the order's row; called on the event thread. */
    private static JMenuItem popupItem(BlotterOrder clicked, String text) {
        for (java.awt.event.MouseListener listener : table.getMouseListeners()) {
            if (listener instanceof BlotterPopupMenu) {
                // The pop-up is built for the clicked order's row without being shown, and the
                // item is taken from that menu.
                return menuItem(((BlotterPopupMenu) listener).createMenu((RowData) model.getElementAt(row(clicked))), text);
            }
        }
        throw new AssertionError("no pop-up menu");
    }

    @Test
    public void startThenAcceptDealsOnTheBestQuote() throws Exception {
        BlotterOrder order = order("C-105");
        dealOnTheBestQuote(order);
        assertEquals("BANK-B", order.getDealProvider());
        // compareTo ignores scale, so a rate of 1.27 held as 1.27 or 1.2700 passes alike.
        assertEquals(0, new BigDecimal("1.2700").compareTo(order.getRequirement(0).getAllInRate()));
    }

    @Test
    public void toolbarApprovesARequirement() throws Exception {
        BlotterOrder order = order("C-103");
        select(order);
        onEdt(() -> {
            ((AbstractButton) find(frame.getContentPane(), AbstractButton.class, "actions")).doClick();
            return null;
        });
        // Both a shown window and a pop-up menu containing the item are required, since the menu
        // may appear before its items.
        waitUntil("the toolbar pop-up", () -> shownWindow(java.awt.Window.class, null) != null
                && button(find(frame.getLayeredPane(), JPopupMenu.class, null), "Approve Requirement") != null);
        onEdt(() -> {
            button(find(frame.getLayeredPane(), JPopupMenu.class, null), "Approve Requirement").doClick();
            return null;
        });
        waitUntil("the order approved", () -> order.getStatus() == GuiDealStatus.READY && !order.isInProgress());
    }

    @Test
    public void mixedDealtOrderIsCreatedRatedAndTraded() throws Exception {
        BlotterOrder sellUsd = order("C-101");
        BlotterOrder buyEur = order("C-102");
        select(sellUsd, buyEur);
        onEdt(() -> {
            // Both orders are selected; the menu is opened on the first one's row.
            popupItem(sellUsd, "Create Mixed Dealt Order").doClick();
            return null;
        });
        waitUntil("the mixed dealt order", () -> OMSRealTimeManager.getInstance().getOrders().stream().anyMatch(BlotterOrder::isMixedDealtOrder));
        BlotterOrder mxd = OMSRealTimeManager.getInstance().getOrders().stream().filter(BlotterOrder::isMixedDealtOrder).findFirst().get();
        BlotterRequirement usd = (BlotterRequirement) sellUsd.getRequirement(0);
        // The expected amount uses the average indicative all-in rate of the USD leg's quotes on
        // its date.
        BigDecimal allIn = new AverageIndicativeQuote(usd.getIqForAmount(), usd.getDate()).getAverageAllIn();
        assertEquals(0, netOneMonth(allIn).compareTo(amountOn(mxd, usd.getValueDate())));
        assertEquals(mxd.getIdKey(), sellUsd.getMixedDealtOrderId());

        // Started with later because the rates dialog is modal; the loop below waits for it to
        // appear.
        later(() -> popupItem(mxd, "Enter Rate").doClick());
        waitUntil("the rates dialog", () -> shownWindow(JDialog.class, "Enter IQ Rates") != null);
        onEdt(() -> {
            JDialog dialog = shownWindow(JDialog.class, "Enter IQ Rates");
            // The value goes into row 0, column 1 of the rates table.
            find(dialog, JTable.class, "iqRates").setValueAt("1.1000", 0, 1);
            button(dialog, "OK").doClick();
            return null;
        });
        // The expected all-in rate is the entered rate plus the average forward points. For
        // example, with 0.0010 points the rate is 1.1010, 550,000 / 1.1010 rounds to 499,546, and
        // the net is 799,546.
        BigDecimal entered = new BigDecimal("1.1000").add(new AverageIndicativeQuote(usd.getIqForAmount(), usd.getDate()).getAverageFwdPoints());
        waitUntil("the amount at the rate entered", () -> netOneMonth(entered).compareTo(amountOn(mxd, usd.getValueDate())) == 0);

        dealOnTheBestQuote(mxd);
        // Dealing the mixed order also finishes both constituents and moves the USD order to its
        // second stage.
        assertTrue(sellUsd.getStatus().isDone() && buyEur.getStatus().isDone() && sellUsd.isConstituentOrderAtSecondStage());
    }

    /** The mixed dealt amount of the one-month date: EUR 300,000 bought, USD 550,000 sold at the rate. */
    private static BigDecimal netOneMonth(BigDecimal allIn) {
        // The division is rounded half up to whole units before the addition. With an all-in rate
        // of 1.1012 this gives 499,455 + 300,000 = 799,455.
        return new BigDecimal(300000).add(new BigDecimal(550000).divide(allIn, 0, RoundingMode.HALF_UP));
    }

    private static BigDecimal amountOn(BlotterOrder order, String valueDate) {
        for (IRequirement requirement : order.getRequirementsList()) {
            if (requirement.getValueDate().equals(valueDate)) {
                return requirement.getAmountAsBigDecimal();
            }
        }
        // Zero when no requirement falls on the date, so a caller that polls keeps waiting instead
        // of failing.
        return BigDecimal.ZERO;
    }

    @Test
    public void multibankExecutionRefusesMissingFieldsThenDealsOnItsTicket() throws Exception {
        select(order("C-105"));
        // Started with later because the refusal is a modal dialog. closeMessageDialog returns its
        // text.
        later(() -> ActionManager.getInstance(table).get("MultibankExecution").actionPerformed(null));
        assertTrue(closeMessageDialog("Order Not Ready for Trading").contains("Mandatory Deal Level Field"));

        BlotterOrder order = order("C-100");
        select(order);
        onEdt(() -> {
            ActionManager.getInstance(table).get("MultibankExecution").actionPerformed(null);
            return null;
        });
        // The ticket is read straight after the action, because the action opens it as the
        // selected tab.
        AbstractTradeTicket ticket = onEdt(() -> (AbstractTradeTicket) SingletonTabbedPane.getInstance().getSelectedComponent());
        // While the ticket is open, the order is locked by this user and marked as under multibank
        // execution.
        assertTrue(order.isLockedByMe() && order.isUnderMBE());
        onEdt(() -> {
            find(ticket, AbstractButton.class, "requestQuotes").doClick();
            return null;
        });
        // The deal button must be enabled too, not just the three quote rows present.
        waitUntil("the ticket's quotes", () -> find(ticket, JTable.class, "quotes").getRowCount() == 3
                && find(ticket, AbstractButton.class, "deal").isEnabled());
        onEdt(() -> {
            find(ticket, AbstractButton.class, "deal").doClick();
            return null;
        });
        waitUntil("the ticket's deal", () -> order.getStatus().isDone() && !find(ticket, AbstractButton.class, "deal").isEnabled());
        onEdt(() -> {
            find(ticket, AbstractButton.class, "close").doClick();
            return null;
        });
        // Closing the ticket removes its tab and releases both the lock and the multibank flag.
        waitUntil("the ticket closed", () -> SingletonTabbedPane.getInstance().getTabCount() == 0 && !order.isLocked() && !order.isUnderMBE());
        assertEquals("BANK-B", order.getDealProvider());
    }

    @Test
    public void multibankExecutionOfADoneOrderIsRefusedAndLeavesItUnlocked() throws Exception {
        BlotterOrder order = order("C-111");
        // The order is dealt first, so the multibank action meets a done order.
        dealOnTheBestQuote(order);
        select(order);
        later(() -> ActionManager.getInstance(table).get("MultibankExecution").actionPerformed(null));
        assertEquals(TableConst.OPERATIOM_IS_NOT_DONE, closeMessageDialog("Quick OMS"));
        // The refusal must leave no lock, no multibank flag and no open tab behind.
        assertTrue(!order.isLocked() && !order.isUnderMBE() && SingletonTabbedPane.getInstance().getTabCount() == 0);
    }

    @Test
    public void multibankExecutionOpensTheTicketOfAnOrderWithSeveralRequirements() throws Exception {
        BlotterOrder order = order("C-110");
        select(order);
        onEdt(() -> {
            ActionManager.getInstance(table).get("MultibankExecution").actionPerformed(null);
            return null;
        });
        AbstractTradeTicket ticket = onEdt(() -> (AbstractTradeTicket) SingletonTabbedPane.getInstance().getSelectedComponent());
        // The allocations table holds one row per requirement of the order, here 2.
        assertEquals(2, onEdt(() -> ((ImportEditTableModel) find(ticket, JTable.class, "allocations").getModel())
                .getTableData().size()).intValue());
        onEdt(() -> {
            find(ticket, AbstractButton.class, "close").doClick();
            return null;
        });
        waitUntil("the ticket closed", () -> SingletonTabbedPane.getInstance().getTabCount() == 0 && !order.isLocked());
        // Returns the frame to the blotter panel for the tests that follow.
        onEdt(() -> {
            frame.navigateTo(IdTradingPanel.QUICK_OMS_PANEL);
            return null;
        });
    }

    @Test
    public void twoStageFixingSendsTheOrderWithTheSeriesChosen() throws Exception {
        BlotterOrder order = order("C-104");
        select(order);
        later(() -> ActionManager.getInstance(table).get("TwoStageFixing").actionPerformed(null));
        waitUntil("the fixing dialog", () -> shownWindow(JDialog.class, "2-Stage Fixing Order") != null);
        onEdt(() -> {
            JDialog dialog = shownWindow(JDialog.class, "2-Stage Fixing Order");
            find(dialog, JComboBox.class, "fixingSeries").setSelectedItem("Late Fix");
            button(dialog, "Send").doClick();
            return null;
        });
        waitUntil("the fixing order", () -> order.isFixingOrderMode() && order.getStatus().isDone() && !order.isLocked());
        // The details combine the provider, the chosen series and a time, separated by slashes.
        assertEquals("BANK-A/Late Fix/23:59", order.getFixingDetails());
        assertEquals("ACME-BRK", order.getBreakAccount());
    }

    @Test
    public void cellEditIsSentAndAPastValueDateRefused() throws Exception {
        BlotterOrder order = order("C-106");
        // An English locale keeps the month abbreviation the same whatever the default locale is.
        String past = LocalDate.now().minusDays(3).format(DateTimeFormatter.ofPattern("dd-MMM-yy", Locale.ENGLISH));
        // Both the editor text and the selection are set before stopCellEditing commits the edit.
        // The refusal dialog is modal, so all of this runs through later.
        later(() -> {
            table.editCellAt(row(order), table.convertColumnIndexToView(TableConst.VALUE_DATE));
            ((JComboBox) find(table, JComboBox.class, null)).getEditor().setItem(past);
            ((JComboBox) find(table, JComboBox.class, null)).setSelectedItem(past);
            ComboBoxCellEditor.getInstance().stopCellEditing();
        });
        assertTrue(closeMessageDialog("Requirement Not Modified").contains("Value Date for Terms CCY is prior to Trade Date"));
        // A refused edit must still unlock the order and end its server operation.
        waitUntil("the order released", () -> !order.isLocked() && !order.isUnderServerOperation());

        onEdt(() -> {
            table.editCellAt(row(order), table.convertColumnIndexToView(TableConst.BUY_SELL));
            find(table, JComboBox.class, null).setSelectedItem("S");
            // The value returned by stopCellEditing is the value of this onEdt call, which the
            // test does not use.
            return ComboBoxCellEditor.getInstance().stopCellEditing();
        });
        waitUntil("the side changed", () -> "S".equals(order.getRequirement(0).getBuySell().getName()) && !order.isLocked());
    }

    @Test
    public void dealtCurrencyViewsAndExportToXls() throws Exception {
        onEdt(() -> {
            // View 12 is checked only for holding value-date rows.
            model.setView(12);
            return null;
        });
        assertTrue(onEdt(() -> model.getAllElements().stream().anyMatch(r -> r instanceof ValueDateData)));
        File file = File.createTempFile("blotter", ".xls");
        try {
            exportTo(file);
        } finally {
            onEdt(() -> {
                model.setView(BlotterTableModel.ORDERS_VIEW);
                return null;
            });
        }
    }

    @Test
    public void dealtCurrencyViewArrowOpensAndClosesTheRow() throws Exception {
        try {
            onEdt(() -> {
                model.setView(10);
                return null;
            });
            int closed = onEdt(model::getRowCount);
            pressArrow(0);
            int opened = onEdt(model::getRowCount);
            assertTrue(opened > closed);
            onEdt(() -> {
                // A refresh must keep the expanded row open, so the row count stays the same.
                model.refresh(); // as the server's updates do
                return null;
            });
            assertEquals(opened, onEdt(model::getRowCount).intValue());
            pressArrow(0);
            assertEquals(closed, onEdt(model::getRowCount).intValue());
        } finally {
            onEdt(() -> {
                model.setView(BlotterTableModel.ORDERS_VIEW);
                return null;
            });
        }
    }

    private static void pressArrow(int row) throws Exception {
        onEdt(() -> {
            clickToEdit(row, TableConst.VIEW);
            // The first button in the editor component of the VIEW column is the arrow.
            find((java.awt.Container) table.getEditorComponent(), AbstractButton.class, null).doClick();
            return null;
        });
    }

    @Test
    public void exportHoldsTheOrdersStatus() throws Exception {
        BlotterOrder order = order("C-106");
        File file = File.createTempFile("orders", ".xls");
        exportTo(file);
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file))) {
            // Sheet rows 0 and 1 hold the title and the headers, so table row r is sheet row r +
            // 2. Columns follow the view order.
            int row = onEdt(() -> row(order)) + 2;
            int column = onEdt(() -> table.convertColumnIndexToView(TableConst.VIEW));
            assertEquals("Ready", workbook.getSheet("Requirements").getRow(row).getCell(column).getStringCellValue());
        }
    }

    private static void exportTo(File file) throws Exception {
        later(() -> ActionManager.getInstance(table).get("Export").actionPerformed(null));
        // Waits for a dialog that contains a file chooser, not just any dialog.
        waitUntil("the file chooser", () -> shownWindow(JDialog.class, null) != null
                && find(shownWindow(JDialog.class, null), JFileChooser.class, null) != null);
        onEdt(() -> {
            JFileChooser chooser = find(shownWindow(JDialog.class, null), JFileChooser.class, null);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
        waitUntil("the workbook", () -> file.length() > 0);
        // A file that is no longer empty may still be being written, so the test waits longer
        // before reading it.
        Thread.sleep(500);
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file))) {
            HSSFSheet sheet = workbook.getSheet("Requirements");
            assertEquals("Requirements", sheet.getRow(0).getCell(0).getStringCellValue());
            java.util.Set<String> headers = new java.util.HashSet<String>();
            sheet.getRow(1).forEach(cell -> headers.add(cell.getStringCellValue()));
            assertTrue(headers.toString(), headers.contains("Ccy Pair") && headers.contains("Amount"));
            // The sheet has one row per table row plus the title and header rows.
            assertEquals(model.getRowCount() + 2, sheet.getLastRowNum() + 1);
        }
    }

    @Test
    public void columnLayoutIsSavedAndRestored() throws Exception {
        onEdt(() -> {
            table.getColumnModel().moveColumn(table.convertColumnIndexToView(TableConst.CCY_PAIR), 0);
            // The column now at view position 0 is the moved currency-pair column, so it gets
            // width 133.
            table.getColumnModel().getColumn(0).setWidth(133);
            ActionManager.getInstance(table).get("SaveLayout").actionPerformed(null);
            return null;
        });
        Properties layout = new Properties();
        // SaveLayout writes blotter.properties into the directory named by the fxt.dir.home
        // property.
        try (FileInputStream in = new FileInputStream(new File(System.getProperty("fxt.dir.home"), "blotter.properties"))) {
            layout.load(in);
        }
        // The stored value holds the width and the view position, 133 and 0.
        assertEquals("133/0", layout.getProperty("gui.blotter.ccyPair"));
        BlotterTable restored = onEdt(() -> {
            // A separate blotter is built from a fresh repository, so the restored order and width
            // can come only from the loaded properties.
            BlotterColumnRepository repository = new BlotterColumnRepository("ACME");
            BlotterTable blotter = new BlotterTable(new BlotterTableModel(repository), repository, repository.getTokens());
            blotter.restoreLayout(layout);
            return blotter;
        });
        assertEquals(TableConst.CCY_PAIR, restored.getColumnModel().getColumn(0).getModelIndex());
        assertEquals(133, restored.getColumnModel().getColumn(0).getPreferredWidth());
    }

    @Test
    public void defaultViewPreferenceIsStoredOnTheServer() throws Exception {
        // Started with later because the preferences dialog may block the event thread while it is
        // shown.
        later(() -> new UserPrefsDialog().setVisible(true));
        waitUntil("the preferences", () -> shownWindow(JDialog.class, "Quick OMS Preferences") != null);
        onEdt(() -> {
            JDialog dialog = shownWindow(JDialog.class, "Quick OMS Preferences");
            ((JRadioButton) button(dialog, "Dealt Summary")).doClick();
            button(dialog, "Save").doClick();
            return null;
        });
        // Polls the server-side preferences until the stored view preference holds the chosen
        // value.
        waitUntil("the preference", () -> UserPreferences.instance().getPrefsForUser("alice") != null
                && UserPreferences.instance().getPrefsForUser("alice").stream()
                        .anyMatch(p -> UserPrefsDialog.XCCY_NET_VIEW.equals(p.getPrefKey()) && "Dealt Summary".equals(p.getPrefValue())));
    }
}
