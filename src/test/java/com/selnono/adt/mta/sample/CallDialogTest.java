/*
 * Drives the sample CallDialog against the external call service that is registered as the call
 * manager, checking each step of a call on the event dispatch thread. Typing a name and pressing
 * the dialog's button makes a numbered call label appear in the call area. Clicking that label
 * shows "Picking Up..." and then clears the area, and a double interrupt opens a dialog titled
 * "Double Interrupt". The finally block disposes every window and destroys the services, after
 * which the manager instance is null again.
 */
package com.selnono.adt.mta.sample;

import static com.selnono.adt.mta.ui.EdtWait.find;
import static com.selnono.adt.mta.ui.EdtWait.onEdt;
import static com.selnono.adt.mta.ui.EdtWait.run;
import static com.selnono.adt.mta.ui.EdtWait.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.selnono.adt.framework.services.standard.impl.FrameworkServicesManager;
import com.selnono.adt.mta.externalcall.MTAExternalCallManager;
import com.selnono.adt.mta.ui.services.externalcall.MTAExternalCallService;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The sample dialog against the dealing area's external call manager.
 */
public class CallDialogTest {

	@Test
	public void callsAreShownPickedUpAndDoubleInterruptsPrompted() throws Exception {
		final FrameworkServicesManager manager = new FrameworkServicesManager();
		final MTAExternalCallService calls = new MTAExternalCallService();
		manager.registerService(calls);
		manager.initialiseServices();
		// Initialising the registered service makes it the instance that MTAExternalCallManager
		// hands out; destroying the services at the end clears that instance.
		assertSame(calls, MTAExternalCallManager.getInstance());
		final CallDialog dialog = onEdt(CallDialog::new);
		try {
			run(() -> {
				// The padded name " ACME " is typed into the dialog's first text field, and the
				// label that appears reads " 1 - ACME".
				find(dialog.getContentPane(), JTextField.class, t -> true).setText(" ACME ");
				find(dialog.getContentPane(), JButton.class, b -> true).doClick();
			});
			waitFor("the call shown", () -> find(calls.getCallArea(), JLabel.class, l -> " 1 - ACME".equals(l.getText())) != null);

			run(() -> {
				final JLabel view = find(calls.getCallArea(), JLabel.class, l -> true);
				// A single click at (1,1), dispatched on the event dispatch thread, is what the
				// call label takes as picking up the call.
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
			});
			waitFor("the pick up", () -> find(calls.getCallArea(), JLabel.class, l -> " Picking Up...".equals(l.getText())) != null);
			waitFor("the call removed", () -> calls.getCallArea().getComponentCount() == 0);

			calls.fireDoubleInterrupt();
			waitFor("the prompt", () -> Arrays.stream(Window.getWindows())
					.anyMatch(w -> w.isShowing() && w instanceof JDialog && "Double Interrupt".equals(((JDialog) w).getTitle())));
		} finally {
			// Runs in finally so that a failed wait leaves no open dialog behind for later tests.
			run(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
			manager.destroyServices();
		}
		assertNull(MTAExternalCallManager.getInstance());
	}
}
