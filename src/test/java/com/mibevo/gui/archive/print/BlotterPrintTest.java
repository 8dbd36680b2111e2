/*
 * Uses the main window from TradingFixture.start and presses its print button twice against the
 * resting-orders tree table: first with no rows selected, then with row index 1 selected. With no
 * selection, the preview has one record for each table row and is labelled by page. Its first page
 * opens with the first row's order id and ends with the page footer. With one row selected, the
 * preview holds just that record and is labelled by record. Opening the second preview leaves the
 * first one no longer displayable, and its close button disposes it too.
 */
package com.mibevo.gui.archive.print;

import static com.mibevo.gui.container.SwingTestSupport.*;
import static org.junit.Assert.*;

import com.mibevo.gui.archive.print.actions.CloseAction;
import com.mibevo.gui.archive.print.builder.PrintBuilder;
import com.mibevo.gui.container.MibevoMainFrame;
import com.mibevo.gui.container.TradingFixture;
import com.mibevo.gui.trading.plugin.IdTradingPlugin;
import com.mibevo.restingorders.ui.orders.RestingOrdersTreeTable;
import com.mibevo.restingorders.ui.orders.RestingOrdersTreeTableModel.ColumnName;
import com.mibevo.restingorders.ui.service.RestingOrdersPlugin;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * The Print of the resting-orders blotter in the running program: a preview of all its rows page
 * by page, or of the selected rows record by record, that closes.
 */
public class BlotterPrintTest {

	@Test
	public void printsTheBlotterRowsInThePreview() throws Exception {
		MibevoMainFrame main = TradingFixture.start();
		RestingOrdersTreeTable table = ((RestingOrdersPlugin) main.getPlugin(IdTradingPlugin.RESTING_ORDERS_PLUGIN))
				.getPanel().getTreeTable();
		// At least two rows are needed, because the second print selects row index 1.
		waitUntil("blotter rows", () -> table.getRowCount() >= 2);

		PrintPreviewFrame byPage = print(main, () -> table.clearSelection());
		onEdt(() -> {
			PrintManager manager = byPage.printManager;
			assertEquals(table.getRowCount(), manager.getRecordCount());
			assertEquals("Page", find(byPage, JLabel.class, null).getText());
			List<PrintBuilder.Item> page = manager.getPage(0);
			assertEquals("Ticket " + table.getModel().getValueAt(0, ColumnName.ORDER_ID.ordinal()), page.get(0).getText());
			assertTrue(page.get(page.size() - 1).getText().endsWith("Page 1 of " + manager.getNumberOfPages()));
			return null;
		});

		PrintPreviewFrame byRecord = print(main, () -> table.setRowSelectionInterval(1, 1));
		onEdt(() -> {
			// The by-page preview is checked here, after the second print has opened.
			assertFalse(byPage.isDisplayable());
			assertEquals("Record", find(byRecord, JLabel.class, null).getText());
			assertEquals(1, byRecord.printManager.getRecordCount());
			assertTrue(byRecord.printManager.getPage(0).get(0).getText()
					.endsWith(" " + table.getModel().getValueAt(1, ColumnName.ORDER_ID.ordinal())));
			closeButton(byRecord).doClick();
			assertFalse(byRecord.isDisplayable());
			return null;
		});
	}

	/**
	 * Remembers the preview that was showing before the click, so the wait below ends only once a
	 * different preview frame shows. The selection and the click run together on the event thread.
	 */
	private static PrintPreviewFrame print(MibevoMainFrame main, Runnable select) throws Exception {
		PrintPreviewFrame before = shownWindow(PrintPreviewFrame.class, null);
		onEdt(() -> {
			select.run();
			find(main, JButton.class, "print").doClick();
			return null;
		});
		waitUntil("print preview", () -> shownWindow(PrintPreviewFrame.class, null) != before);
		return shownWindow(PrintPreviewFrame.class, null);
	}

	private static JButton closeButton(Container container) {
		for (Component child : container.getComponents()) {
			// A button counts as the close button when its first action listener is a CloseAction.
			// The search is depth-first and returns the first match, or null.
			if (child instanceof JButton && ((JButton) child).getActionListeners()[0] instanceof CloseAction) {
				return (JButton) child;
			}
			JButton found = child instanceof Container ? closeButton((Container) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
