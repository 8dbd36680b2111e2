/*
 * Opens each credit line dialog through CreditAdminPanel, edits one of its private widgets by
 * reflection, presses the default button, then waits until the matching line in the lender's
 * entities shows the new value. All tests share one logon made once for the class, and the
 * Communicator and entity store are singletons. A change made by one test, such as ALP's New York
 * amount, is therefore what a later test starts from. Swing work goes through invokeAndWait, so
 * the test thread only continues after the event thread has acted.
 */
package com.mibevo.credit;

import static com.mibevo.credit.CreditTestSupport.await;
import static com.mibevo.credit.CreditTestSupport.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibevo.credit.fix.LogonMessage;
import com.mibevo.gui.container.SwingTestSupport;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The line dialogs' OK against the credit stand-in: the requests they send come back as updated
 * lines.
 */
public class CreditLineDialogsTest {

	@BeforeClass
	public static void logOn() throws Exception {
		MessageProcessor processor = new MessageProcessor();
		processor.setUserId("alice");
		Communicator communicator = Communicator.getInstance();
		communicator.setMessageVisitor(processor);
		communicator.connect(new URL(CreditTestSupport.startServer()));
		communicator.setSenderCompId("CREDIT_alice:test");
		LogonMessage logon = new LogonMessage();
		logon.setUserName("alice");
		logon.setPassword("secret");
		logon.setIsAAA(false);
		communicator.sendMessage(logon);
		// The logon counts as done only once a known trader extension line has arrived, so no test
		// starts on an empty entity store.
		await(() -> line("BET|ksato@tk2", "TY", "DTL", true) != null);
	}

	@AfterClass
	public static void logOut() throws Exception {
		Communicator.getInstance().logoutImmediate();
		Communicator.getInstance().disconnect();
	}

	/** Changes the dialog's widget of that field name on the event thread. */
	@SuppressWarnings("unchecked")
	private static <T> void edit(JDialog dialog, String name, Consumer<T> change) throws Exception {
		// getDeclaredField searches only the dialog's own runtime class, so the widget field must
		// be declared there and not inherited. The widget is read on the test thread; only the
		// change runs on the event thread.
		Field field = dialog.getClass().getDeclaredField(name);
		field.setAccessible(true);
		T widget = (T) field.get(dialog);
		SwingUtilities.invokeAndWait(() -> change.accept(widget));
	}

	private static JDialog open(final CreditRelationship line, final boolean trader) throws Exception {
		// A one-element array carries the dialog out of the lambda, which cannot assign a local
		// variable.
		final JDialog[] dialog = new JDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = CreditAdminPanel.getInstance().openLine(line, trader));
		return dialog[0];
	}

	private static void ok(final JDialog dialog) throws Exception {
		// The root pane's default button is the one pressed as OK.
		SwingUtilities.invokeAndWait(() -> dialog.getRootPane().getDefaultButton().doClick());
	}

	@Test
	public void creditLineDialogSendsOnlyTheRegionChanged() throws Exception {
		final AtomicInteger reports = new AtomicInteger();
		// Counts every entity event fired from here on, so the final check sees how many updates
		// the single OK caused.
		EntityManager.getInstance().getEntities().addListener(e -> reports.incrementAndGet());
		JDialog dialog = open(line("ALP", "NY", "DSL", false), false);
		// The amount is typed with grouping commas, as 12,000,000, and must reach the line as
		// 12000000.
		CreditLineDialogsTest.<JTextField>edit(dialog, "amountView", w -> w.setText("12,000,000"));
		ok(dialog);
		await(() -> line("ALP", "NY", "DSL", false).getCreditLine() == 12000000);
		// The sleep leaves time for any further updates. The always-true await then runs one
		// event-thread round, so events queued before it are counted before the assertion.
		Thread.sleep(1000);
		await(() -> true);
		assertEquals(1, reports.get());
	}

	@Test
	public void anUnlimitedLondonLineStaysUnlimited() throws Exception {
		JDialog dialog = open(line("BET", "NY", "DSL", false), false);
		// The London warning level is edited in the New York line's dialog. The LD line is then
		// read: its level becomes 70 and its unlimited flag stays Y.
		CreditLineDialogsTest.<JSpinner>edit(dialog, "utilizationViewLN", w -> w.setValue(70));
		ok(dialog);
		await(() -> line("BET", "LD", "DSL", false).getWarningLevel() == 70);
		assertEquals("Y", line("BET", "LD", "DSL", false).getCreditUnlimit());
	}

	@Test
	public void creditLineDialogShowsAndSendsOnlyTheNextClientsLines() throws Exception {
		JDialog alpha = open(line("ALP", "TY", "DSL", false), false);
		SwingUtilities.invokeAndWait(() -> alpha.setVisible(false));
		JDialog beta = open(line("BET", "NY", "DSL", false), false);
		final String[] tokyoAmount = new String[1];
		// The first client's dialog was hidden before this one opened, so an empty Tokyo field
		// shows its values did not carry over.
		CreditLineDialogsTest.<JTextField>edit(beta, "amountViewTK", w -> tokyoAmount[0] = w.getText());
		assertEquals("", tokyoAmount[0]);
		CreditLineDialogsTest.<JTextField>edit(beta, "amountView", w -> w.setText("4,500,000"));
		ok(beta);
		await(() -> line("BET", "NY", "DSL", false).getCreditLine() == 4500000);
	}

	@Test
	public void accountLineDialogChangesTheAccountOnly() throws Exception {
		// The parent's amount is read before the edit, so the check can show the account change
		// leaves it untouched.
		final long parentLine = line("ALP", "NY", "DSL", false).getCreditLine();
		JDialog dialog = open(line("ALP-FUND1", "NY", "DSL", false), false);
		assertTrue(dialog instanceof AccountLineDialog);
		CreditLineDialogsTest.<JTextField>edit(dialog, "amountView", w -> w.setText("3,000,000"));
		ok(dialog);
		await(() -> line("ALP-FUND1", "NY", "DSL", false).getCreditLine() == 3000000);
		assertEquals(parentLine, line("ALP", "NY", "DSL", false).getCreditLine());
	}

	@Test
	public void accountLineDialogStaysOpenOnAnUnreadableNewYorkNumber() throws Exception {
		final long accountLine = line("ALP-FUND1", "NY", "DSL", false).getCreditLine();
		JDialog dialog = open(line("ALP-FUND1", "NY", "DSL", false), false);
		// A number grouped with dots cannot be read, so the OK shows a message instead of sending
		// anything.
		CreditLineDialogsTest.<JTextField>edit(dialog, "amountView", w -> w.setText("3.000.000"));
		// The click is only queued. A modal message dialog opened by the click would keep
		// invokeAndWait from returning until it closed, and the test thread is the one that closes
		// it.
		SwingUtilities.invokeLater(() -> dialog.getRootPane().getDefaultButton().doClick());
		assertTrue(SwingTestSupport.closeMessageDialog("Message").startsWith("Could not read number"));
		final boolean[] open = new boolean[1];
		// Visibility is captured first and asserted only after the dialog is hidden, so the dialog
		// is put away even when the assertion fails.
		SwingUtilities.invokeAndWait(() -> open[0] = dialog.isVisible());
		SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
		assertTrue("the dialog stays open", open[0]);
		assertEquals(accountLine, line("ALP-FUND1", "NY", "DSL", false).getCreditLine());
	}

	@Test
	public void traderLineDialogUpdatesTheTradersLinesInEveryRegion() throws Exception {
		// Only the New York field of a trader line is edited, yet the DTL line must follow in
		// Tokyo and London too.
		JDialog dialog = open(line("ALP|jdoe@fx1", "NY", "DTL", true), true);
		CreditLineDialogsTest.<JTextField>edit(dialog, "amountViewNY", w -> w.setText("2,500,000"));
		ok(dialog);
		await(() -> line("ALP|jdoe@fx1", "TY", "DTL", true).getDtlCreditLine() == 2500000);
		assertEquals(2500000, line("ALP|jdoe@fx1", "LD", "DTL", true).getDtlCreditLine());
	}
}
