package com.mibevo.ems.ui.misc.orderentry;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

/**
 * Keeps the digits typed while an order entry ticket opens, and types them into the ticket's field
 * that first takes a key, or into a spinner that asks for them.
 */
public final class OrderEntryKeystrokeCollector {

	private static final StringBuilder typed = new StringBuilder();
	private static KeyEventDispatcher collector;

	private OrderEntryKeystrokeCollector() {
	}

	/** Starts keeping the digits and points typed outside the order entry windows. */
	public static synchronized void collectKeystrokes() {
		typed.setLength(0);
		if (collector == null) {
			collector = e -> {
				if (e.getID() != KeyEvent.KEY_TYPED) {
					return false;
				}
				if (SwingUtilities.getWindowAncestor(e.getComponent()) instanceof OrderEntryWindow) {
					replay(e.getComponent());
					return false;
				}
				if (Character.isDigit(e.getKeyChar()) || e.getKeyChar() == '.') {
					synchronized (OrderEntryKeystrokeCollector.class) {
						typed.append(e.getKeyChar());
					}
					return true;
				}
				return false;
			};
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(collector);
		}
	}

	/** Stops keeping keystrokes and types those kept into the spinner's field. */
	public static void replayKeystrokes(JSpinner spinner) {
		replay(((JSpinner.DefaultEditor) spinner.getEditor()).getTextField());
	}

	private static synchronized void replay(Component target) {
		if (collector != null) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(collector);
			collector = null;
		}
		for (int i = 0; i < typed.length(); i++) {
			target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
					KeyEvent.VK_UNDEFINED, typed.charAt(i)));
		}
		typed.setLength(0);
	}
}
